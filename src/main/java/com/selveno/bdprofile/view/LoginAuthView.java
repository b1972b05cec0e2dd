/*
 * View that adds no children of its own; it exists to run the authorization login call for its
 * host. login posts the LoginParam to the API URL from NetConfig on an IO thread and delivers the
 * reply on the main thread. A reply with code 200 and data stores the login through LoginHelper
 * and calls onAuthSuccess; anything else goes to onAuthError. release disposes the subscription
 * kept from onSubscribe.
 */
package com.selveno.bdprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.login.LoginApi;
import app.login.LoginHelper;
import app.network.BaseObserver;
import app.network.NetConfig;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.LoginParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 鉴权服务器登录（authorization/login）：提交加密的 LoginParam，成功后保存用户与 token
 */
public class LoginAuthView extends FrameLayout {

    public interface AuthListener {
        void onAuthSuccess();

        void onAuthError(String msg);

        void finish();
    }

    public AuthListener authListener;
    /**
     * Holds only the latest subscription. Calling login twice overwrites it, and release then
     * disposes only the second.
     */
    public Disposable request;

    public LoginAuthView(Context context) {
        super(context);
    }

    public LoginAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void login(LoginParam loginParam) {
        RetrofitProvider.getInstance(getContext(), NetConfig.getInstance().getApiUrl())
                .getRetrofit().create(LoginApi.class).loginAuth(loginParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        request = disposable;
                    }

                    @Override
                    public void onFinish() {
                        if (authListener != null)
                            authListener.finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        fail(errorMsg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The cast expects loginAuth to deliver a Result. Code 200 with null data
                        // still counts as a failure and reports the server's msg.
                        Result result = (Result) data;
                        if (result.getCode() == 200 && result.getData() != null) {
                            // The login is saved before onAuthSuccess, so the listener already
                            // finds the user and token stored.
                            LoginHelper.saveLogin(getContext(), result.getData());
                            if (authListener != null)
                                authListener.onAuthSuccess();
                        } else {
                            fail(result.getMsg());
                        }
                    }
                });
    }

    public void fail(String msg) {
        if (authListener != null) {
            authListener.onAuthError(msg);
        }
    }

    //页面销毁时取消请求
    public void release() {
        // Null when login was never called or the subscription hasn't started, so calling release
        // is harmless then.
        if (request != null) {
            request.dispose();
        }
    }
}
