package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.NetConfig;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.ReportActionCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;

/**
 * 忘记/重置密码工具
 */
public class PasswordResetRequest extends RequestHelper {

    public final ReportActionCallback callback;

    public PasswordResetRequest(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onConnectError() {

    }

    /**
     * Calls finish when the request ends, success included; a transport failure gets nothing else.
     * Server rejections arrive in onSuccess with a non-200 code.
     */
    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() != 200) {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        } else {
            //忘记密码
            if (callback != null)
                callback.onSuccess();
        }
    }


    //重置（后台服务器）
    public void requestPasswordReset(String newPassword, String phone, String code, String smsToken) {
        // The new password, phone and code are RSA-encrypted, while the SMS token is sent as is.
        // Both reset variants take the same arguments and differ in the endpoint and its server.
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).resetPassword(RSAUtil.encrypt(newPassword), RSAUtil.encrypt(phone),
                        RSAUtil.encrypt(code), smsToken));
    }

    //重置密码（鉴权服务器）
    public void requestPasswordResetAuth(String newPassword, String phone, String code, String smsToken) {
        // Sent to the API URL, where the auth server's "authorization/" paths live, as logout does.
        subscribe(RetrofitProvider.getInstance(context, NetConfig.getInstance().getApiUrl())
                .getRetrofit().create(LoginApi.class).resetPasswordAuth(RSAUtil.encrypt(newPassword), RSAUtil.encrypt(phone),
                        RSAUtil.encrypt(code), smsToken));
    }
}
