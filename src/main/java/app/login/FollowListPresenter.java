/*
 * Uses the same paging flow as FansListPresenter, but for the users someone follows. loadFollows
 * passes the user id, page number, page size and keyword to UserService.getFollows. onSuccess
 * sends the PageItem's records and total to onPage, or the code and message to error.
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
 * 关注列表分页请求工具
 */
public class FollowListPresenter extends RequestHelper {

    /**
     * May be null, and each use checks it.
     */
    public final FollowListCallback callback;

    public FollowListPresenter(Context context, LifecycleOwner owner, FollowListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface FollowListCallback {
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
            // A 200 code with null data is treated as a failure, so error can be called with code
            // 200.
            PageItem page = (PageItem) data.getData();
            if (callback != null)
                callback.onPage(page.getRecords(), page.getTotal());
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //获取关注，keyword 为空时不筛选
    public void loadFollows(String userId, int pageNum, int pageSize, String keyword) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserService.class).getFollows(userId, pageNum, pageSize, keyword));
    }
}
