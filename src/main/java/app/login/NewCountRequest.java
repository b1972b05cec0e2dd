/*
 * Fetches the number of new themes for a user and hands the CountItem to NewCountCallback. A 200
 * answer with data goes to onNewCount. Any other answer goes to error with the server's code and
 * message, and that includes a 200 answer with no data.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CountItem;

/**
 * 新主题数量请求工具
 */
public class NewCountRequest extends RequestHelper {

    public final NewCountCallback callback;

    public NewCountRequest(Context context, LifecycleOwner owner, NewCountCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface NewCountCallback {
        void onNewCount(CountItem item);

        void error(int code, String msg);
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200 && data.getData() != null) {
            //新主题数量
            if (callback != null)
                callback.onNewCount((CountItem) data.getData());
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //获取新主题数量
    public void fetchNewCount(String userId) {
        // Passes a null anchorId. Retrofit leaves out a @Query parameter whose value is null, so
        // the request carries only userId.
        requestNewCount(userId, null);
    }

    //请求新主题数量
    public void requestNewCount(String userId, String anchorId) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserApi.class).getNewNum(userId, anchorId));
    }
}
