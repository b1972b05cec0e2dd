/*
 * Checks an SMS code through RequestHelper: verifyCode subscribes to the validation request, and
 * RequestHelper then calls onSuccess with the server's result and calls onFinish. Both overrides
 * pass through to the callback only when one is set.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.login.LoginApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.ReportActionCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;

/**
 * 短信验证码校验工具
 */
public class CodeVerifier extends RequestHelper {

    public final ReportActionCallback callback;

    public CodeVerifier(Context context, LifecycleOwner owner, ReportActionCallback callback) {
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
        // A reply that arrives with any code other than 200 counts as a failed check and goes to
        // error with the server's code and message.
        if (data.getCode() != 200) {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        } else {
            if (callback != null)
                callback.onSuccess();
        }
    }

    //校验验证码：手机号和验证码加密，短信 token 原样发送
    public void verifyCode(String phone, String smsToken, String code) {
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).validateSms(RSAUtil.encrypt(phone), smsToken, RSAUtil.encrypt(code)));
    }
}
