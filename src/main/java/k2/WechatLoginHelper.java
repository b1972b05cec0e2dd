/*
 * Starts a WeChat OAuth login. It builds an IWXAPI with the app id from AccountManager and stops
 * with a toast when WeChat is not installed. It then registers the app and sends a SendAuth
 * request for snsapi_userinfo with state "login"; the reply never comes back through this class.
 */
package k2;

import android.app.Activity;

import a2.AccountManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import toast.ToastUtil;

/**
 * 微信登录：向微信请求授权，授权码由 wxapi.WXEntryActivity 收到后交给后台登录
 */
public class WechatLoginHelper {
    public final Activity activity;

    public WechatLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        String appId = AccountManager.getInstance(activity).getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
