package onekey;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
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
 * Stand-in for JiGuang one-key login (a sign-in service of the mobile operators, not to be had
 * here). The operator's login token vouches for the number of the phone's SIM: here it is that
 * number, read from the phone and encrypted so that only the backend reads it. The app then logs
 * in with it at background/api/entrance/jiGuangLogin.
 */
public class OneKeyLoginHelper {
    public final Activity activity;

    public OneKeyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony == null ? null : telephony.getLine1Number();
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show("一键登录失败，请使用其他方式登录");
            return;
        }
        JGLoginParam param = new JGLoginParam(RSAUtil.encrypt(number), RSAUtil.encrypt(DeviceIdUtil.getDeviceId(activity, false)));
        RetrofitProvider.getInstance(activity).getRetrofit().create(LoginApi.class).loginJiGuang(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        Result result = (Result) obj;
                        if (result.getCode() == 200 && result.getData() != null) {
                            LoginHelper.saveLogin(activity, result.getData());
                            EventBus.getDefault().post(new JgLoginEvent());
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }
}
