/*
 * Runs one-tap login in a single call. It reads the operator token and sends it, with the
 * encrypted device id, to the login API on an IO thread. Back on the main thread it either stores
 * the login and posts JgLoginEvent or shows the server's message. An empty token stops early with
 * a toast and no request.
 */
package onekey;

import android.app.Activity;
import android.text.TextUtils;

import app.login.LoginApi;
import app.login.LoginHelper;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.JGLoginParam;

import device.DeviceIdUtil;

import event.JgLoginEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

/**
 * 一键登录：运营商的登录令牌（代表本机号码，见 OperatorAuth）交给后台登录
 * (background/api/entrance/jiGuangLogin)，成功后保存登录并通知登录页。
 */
public class OneKeyLoginHelper {
    public final Activity activity;

    public OneKeyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        String token = OperatorAuth.getLoginToken(activity);
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show("一键登录失败，请使用其他方式登录");
            return;
        }
        // The device id is sent RSA-encrypted through RSAUtil, next to the token as received.
        JGLoginParam param = new JGLoginParam(token, RSAUtil.encrypt(DeviceIdUtil.getDeviceId(activity, false)));
        RetrofitProvider.getInstance(activity).getRetrofit().create(LoginApi.class).loginJiGuang(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(activity) {
                    // Nothing to do when the request ends; the outcome is handled in onSuccess.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // Only code 200 with data counts as a login; anything else shows the
                        // server's message and saves nothing.
                        if (result.getCode() == 200 && result.getData() != null) {
                            LoginHelper.saveLogin(activity, result.getData());
                            // Saving comes first, so handlers of JgLoginEvent already find the
                            // stored login.
                            EventBus.getDefault().post(new JgLoginEvent());
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }
}
