/*
 * Sends an SMS verification code through two chained requests and reports the token through
 * IntegralCallback. sendCode stores the phone and template type, and fetchTemplate asks for the
 * SMS template. On a 200 answer its template code goes to requestSmsCode, which sends the
 * encrypted phone, that code and the stored template type, then hands the returned string to
 * onSuccess. A non-200 answer at either step goes to error and ends the chain. Neither onFinish
 * calls the callback's finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import callback.IntegralCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.TempleteCode;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import autodispose2.AutoDispose;

/**
 * 短信验证码发送工具
 */
public class SmsSender {
    public final Context context;
    public final LifecycleOwner owner;
    public final IntegralCallback callback;

    /**
     * Held between the two requests because requestSmsCode reads it after the template answer
     * arrives. A second sendCode made before then replaces it for the first chain as well.
     */
    public String phone;
    public int templateType;

    public SmsSender(Context context, LifecycleOwner owner, IntegralCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Starts the chain; this is the only place in this class that sets phone and templateType.
     */
    public void sendCode(String phone, int templateType) {
        this.phone = phone;
        this.templateType = templateType;
        fetchTemplate();
    }

    /**
     * 获取短信模板
     */
    public final void fetchTemplate() {
        // The template is always requested with type 0. The templateType given to sendCode is used
        // only by the token request.
        RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).getSmsTemplate(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() != 200) {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        } else {
                            TempleteCode templete = (TempleteCode) result.getData();
                            String templateCode = templete.getTemplateCode();
                            requestSmsCode(templateCode);
                        }
                    }
                });
    }

    /**
     * 发送短信
     */
    public final void requestSmsCode(String templateCode) {
        // Reads phone and templateType from the fields, so sendCode has to run first. The phone is
        // RSA-encrypted here, and the template code is sent as received.
        RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).getSmsToken(RSAUtil.encrypt(phone), templateCode, templateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // On success the data is cast to String and passed on as the token.
                        if (result.getCode() != 200) {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        } else {
                            if (callback != null)
                                callback.onSuccess((String) result.getData());
                        }
                    }
                });
    }


}
