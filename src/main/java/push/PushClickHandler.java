/*
 * Both tap entry points, the normal launch and the custom action, try openLink first and fall back
 * to the library's plain app launch only when it finds no link.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import app.navigation.UrlRouter;

/**
 * Taps on push notifications: a message that carries a link ("url" in its extras, or its custom
 * content) opens it through UrlRouter, as a link in the app would (bdy:// pages, web pages); any
 * other message opens the app.
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void launchApp(Context context, UMessage msg) {
        if (!openLink(context, msg)) {
            super.launchApp(context, msg);
        }
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        if (!openLink(context, msg)) {
            super.launchApp(context, msg);
        }
    }

    public boolean openLink(Context context, UMessage msg) {
        // The extras' url wins; custom is tried only when the extras are absent or hold an empty
        // url, and when both are empty openLink returns false so the app just launches.
        String url = msg.extra == null ? null : msg.extra.get("url");
        if (TextUtils.isEmpty(url)) {
            url = msg.custom;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        UrlRouter.openUrl(url, UrlRouter.screen(context));
        return true;
    }
}
