/*
 * Checks that AppConfig has a WeChat app id and that WeChat is installed, showing a toast and
 * stopping otherwise. It then sends a request that opens the given mini program page.
 */
package sharing;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.AppConfig;
import toast.ToastUtil;

/**
 * Opens a WeChat mini program through the open SDK, with the WeChat app id of AppConfig.
 */
public class MiniProgramLauncher {

    public final Context context;

    public MiniProgramLauncher(Context context) {
        this.context = context;
    }

    /**
     * @param userName the mini program's original id (gh_...)
     * @param path     the page to open; empty opens its start page
     */
    public void launch(String userName, String path) {
        String appId = AppConfig.getInstance().getWxAppId();
        if (TextUtils.isEmpty(appId)) {
            ToastUtil.show("暂不支持打开小程序");
            return;
        }
        // A new api is created for each launch and not registered, so nothing is kept between
        // calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
