/*
 * Receives the WeChat SDK's callbacks. onCreate and onNewIntent pass the intent to the IWXAPI,
 * which calls onReq or onResp on this activity. A successful login response's code is posted to
 * LoginApi.loginWechat, and an accepted answer is saved through LoginHelper. The activity finishes
 * itself at once, or in BaseObserver's onFinish once the request ends.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import a2.AccountManager;

import app.login.LoginApi;
import app.login.LoginHelper;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import toast.ToastUtil;

/**
 * 微信回调页：微信登录授权的授权码交给后台（background/api/entrance/wechatno）登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the same AccountManager that MyApplication copies into AppConfig.
        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, AccountManager.getInstance(this).getWechatAppId(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused activity before the new intent is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the page only closes.
        finish();
    }

    /**
     * Only a granted login carries a code; a denied or cancelled one just closes this page.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses of other kinds, such as a share result, also take this branch and simply close
        // the page.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The request runs on an IO thread, and its result arrives on the main thread, where the
        // saving and the toasts happen.
        RetrofitProvider.getInstance(this).getRetrofit().create(LoginApi.class)
                .loginWechat(new WXUser(((SendAuth.Resp) resp).code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onFinish() {
                        WXEntryActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // BaseObserver is raw here, so the response has to be cast to Result. Only
                        // code 200 with non-null data counts as a login; anything else shows the
                        // server's message.
                        Result result = (Result) response;
                        if (result.getCode() == 200 && result.getData() != null) {
                            LoginHelper.saveLogin(WXEntryActivity.this, result.getData());
                            ToastUtil.show("登录成功");
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }
}
