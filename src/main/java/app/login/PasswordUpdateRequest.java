/*
 * Changes the signed-in user's password, given a new password, an SMS code and the SMS token, and
 * reports through IntegralCallback. The password and the code are RSA-encrypted before sending;
 * the token goes as is. A 200 answer passes the returned User to onSuccess, and any other code
 * goes to error.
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
 * 密码修改工具
 */
public class PasswordUpdateRequest extends RequestHelper {

    public final IntegralCallback callback;

    public PasswordUpdateRequest(Context context, LifecycleOwner owner, IntegralCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onConnectError() {

    }

    /**
     * Ends progress through finish when the request ends, success included; a transport failure
     * gets nothing else. Server errors come through onSuccess.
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
            //修改密码
            if (callback != null)
                callback.onSuccess((User) data.getData());
        }
    }

    //更新密码
    public void updatePassword(String newPassword, String code, String smsToken) {
        // Goes through the default Retrofit to the "background/" updatePassword path. It does not
        // use the API-URL instance that the auth reset in PasswordResetRequest uses.
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserApi.class).updatePassword(RSAUtil.encrypt(newPassword), RSAUtil.encrypt(code), smsToken));
    }
}
