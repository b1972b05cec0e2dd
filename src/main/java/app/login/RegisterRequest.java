/*
 * Registers an account by phone through the authorization endpoint and reports through
 * RegisterCallback. registerEncrypted records consent to the privacy policy and RSA-encrypts the
 * phone, code, password and device id. It stops with error 500 if the phone, code or device id is
 * null after that step. register then fills a RegisterParam with the device maker and model and
 * sends it. The class subscribes by itself: the call runs on the io scheduler, results arrive on
 * the main thread, and AutoDispose ends the subscription with the owner's lifecycle.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.BaseObserver;
import app.network.NetConfig;
import app.network.RetrofitProvider;

import callback.BaseView;
import app.startup.PrivacyPrefs;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.RegisterParam;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import device.DeviceIdUtil;
import autodispose2.AutoDispose;

/**
 * 注册工具
 */
public class RegisterRequest {
    public final Context context;
    public final RegisterCallback callback;
    public final LifecycleOwner owner;
    public final String tag = RegisterRequest.class.getName();

    public RegisterRequest(Context context,LifecycleOwner owner, RegisterCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    //回调
    public interface RegisterCallback extends BaseView {
        void onRegistered(User user);
    }

    //注册
    public void registerEncrypted(String phone, String code, String pass, String smsToken){
        //同意隐私政策协议
        PrivacyPrefs.grantPrivacyAgreement(context);
        if(phone != null) phone = RSAUtil.encrypt(phone);
        if(code != null) code = RSAUtil.encrypt(code);
        // The password may be null and is then sent as null, because the check below covers only
        // the phone, code and device id.
        if(pass != null) pass = RSAUtil.encrypt(pass);
        String distinguish = DeviceIdUtil.getDeviceId(context, false);
        distinguish = RSAUtil.encrypt(distinguish);
        // A null here means the input was null or RSAUtil.encrypt returned null. For example, a
        // null code gives error(500, ...) and no request is sent.
        if(phone == null || code == null || distinguish == null){
            if (callback != null)
                callback.error(500, "加密失败");
            return;
        }
        // register sends the values exactly as given, so calling it directly skips both the
        // encryption and the consent step.
        register(phone, code, pass, smsToken, distinguish);
    }

    //注册
    public void register(String phone, String code, String pass, String smsToken, String distinguish){
        RegisterParam registerParam = new RegisterParam();
        registerParam.setPhone(phone);
        registerParam.setCode(code);
        registerParam.setPass(pass);
        registerParam.setSmsToken(smsToken);
        registerParam.setDistinguish(distinguish);
        registerParam.setManufacturer(DeviceIdUtil.getManufacturer());
        registerParam.setEquipment(DeviceIdUtil.getModel());
        // Every registration made from here sends type "0".
        registerParam.setType("0");
        // Built on the API URL, so the "authorization/register" path goes to that host rather than
        // to the default base URL.
        RetrofitProvider.getInstance(context, NetConfig.getInstance().getApiUrl())
                .getRetrofit().create(LoginApi.class).registerUser(registerParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {

                    @Override
                    public void onFinish() {
                        if (callback != null)
                            callback.finish();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // A 200 answer without data counts as a failure and goes to error with the
                        // server's code and message.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null)
                                callback.onRegistered((User) result.getData());
                        } else {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
