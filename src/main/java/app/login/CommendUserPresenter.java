/*
 * Requests one page of recommended users from UserService.getRecommend and hands the records to a
 * CommendUserCallback. A 200 answer with data is read as a PageItem, and only getRecords is passed
 * on; the total is not. Other answers go to error. finish is forwarded from onFinish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * 推荐用户分页请求工具
 */
public class CommendUserPresenter extends RequestHelper {

    /**
     * May be null, and each use checks it first.
     */
    public final CommendUserCallback callback;

    public CommendUserPresenter(Context context, LifecycleOwner owner, CommendUserCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface CommendUserCallback {
        void onRecords(List list);

        void error(int code, String msg);

        void finish();
    }

    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200 && data.getData() != null) {
            // The cast relies on getRecommend being declared to return a PageItem of FollowUser.
            PageItem page = (PageItem) data.getData();
            if (callback != null)
                callback.onRecords(page.getRecords());
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //获取推荐用户
    public void loadRecommend(int pageNum, int pageSize) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserService.class).getRecommend(pageNum, pageSize));
    }
}
