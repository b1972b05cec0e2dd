/*
 * Asks LoginApi.getDevice for the device on record for a user id, wrapped in a CheckLoginParam,
 * and forwards the outcome to an IntegralCallback. Code 200 with data yields the CheckLogin;
 * anything else goes to error with the server's code and message.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.IntegralCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;

/**
 * 登录设备查询工具：服务端记录的该用户最近一次登录的设备
 */
public class CheckLoginPresenter extends RequestHelper {

    /**
     * May be null. Every use is guarded, so the request still runs and its result is discarded.
     */
    public final IntegralCallback callback;

    public CheckLoginPresenter(Context context, LifecycleOwner owner, IntegralCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200 && data.getData() != null) {
            if (callback != null)
                callback.onSuccess((CheckLogin) data.getData());
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //查询登录设备
    public void checkLogin(String userId) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).getDevice(new CheckLoginParam(userId)));
    }
}
