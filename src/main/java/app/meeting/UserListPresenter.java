/*
 * Presenter that loads one page of users. loadUserList wraps the page number and size in a
 * CommonPageParam, posts it through MeetingApi on the io scheduler and handles the reply on the
 * main thread. A code 200 reply with data passes the page's records to onUserListLoaded. Otherwise
 * error is called, and the observer's finish hook forwards to the view's finish.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class UserListPresenter {

    public final Context context;
    public final UserListView view;

    public UserListPresenter(Context context, UserListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadUserList(int pageNum, int pageSize) {
        // pageNum and pageSize are copied into the param as given, with no range check here.
        CommonPageParam param = new CommonPageParam();
        param.setPageSize(pageSize);
        param.setPageNum(pageNum);
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).getUserList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        // Both checks are needed. A code 200 reply with null data would otherwise
                        // fail at getRecords, so it is reported through error with code 200 and
                        // the server's message instead.
                        if(result.getCode() == 200 && result.getData() != null) {
                            // 获取用户列表成功
                            getView().onUserListLoaded(((PageItem) result.getData()).getRecords());
                        }else {
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Forwards BaseObserver's finish hook to the view's finish callback.
                        getView().finish();
                    }
                });
    }

    private UserListView getView() {
        return view;
    }

    public interface UserListView {
        void onUserListLoaded(List users);
        void error(int code, String message);
        void finish();
    }
}
