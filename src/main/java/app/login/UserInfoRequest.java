/*
 * Looks up a user by id and reports through IntegralCallback. A 200 answer passes the returned
 * User to onSuccess, and any other code goes to error.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.IntegralCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;

/**
 * 用户信息获取工具
 */
public class UserInfoRequest extends RequestHelper {

    public final IntegralCallback callback;
    public UserInfoRequest(Context context, LifecycleOwner owner, IntegralCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onConnectError() {

    }

    /**
     * Calls finish when the request ends, success included; a transport failure gets nothing else.
     * Server errors are passed to error from onSuccess.
     */
    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onSuccess(Result data) {
        // A 200 answer with no data still reaches onSuccess, with a null User.
        if (data.getCode() != 200) {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        } else {
            if (callback != null)
                callback.onSuccess((User) data.getData());
        }
    }

    //根据用户ID获取用户信息
    public void fetchUser(String userId) {
        // The id is RSA-encrypted before it goes into the userId query, so callers pass the plain
        // id.
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserApi.class).getUserById(RSAUtil.encrypt(userId)));
    }
}
