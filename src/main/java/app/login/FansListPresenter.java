/*
 * Requests a page of one user's fans from UserService.getFans. A 200 answer with data is read as a
 * PageItem whose records and total go to onPage. Anything else goes to error with the server's
 * code and message. finish is forwarded from onFinish.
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
 * 粉丝列表分页请求工具
 */
public class FansListPresenter extends RequestHelper {

    /**
     * May be null, and every use is guarded.
     */
    public final FansListCallback callback;

    public FansListPresenter(Context context, LifecycleOwner owner, FansListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface FansListCallback {
        void onPage(List list, int total);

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
            // The cast relies on getFans being declared to return a PageItem of FollowUser.
            PageItem page = (PageItem) data.getData();
            if (callback != null)
                callback.onPage(page.getRecords(), page.getTotal());
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //获取粉丝
    public void loadFans(String userId, int pageNum, int pageSize) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserService.class).getFans(userId, pageNum, pageSize));
    }
}
