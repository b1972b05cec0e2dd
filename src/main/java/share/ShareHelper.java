/*
 * Wraps one IWXAPI created from an app id. share() sends a web page whose thumbnail is either the
 * logo or an image fetched with Glide on a worker thread, and shareImage() sends a bitmap; both
 * end in send(), which picks a chat or Moments. checkWeChat must pass before anything is sent,
 * since api is null when no app id is configured, and every thumbnail is scaled and recompressed
 * by toThumb.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import config.AppConfig;
import toast.ToastUtil;

/**
 * Shares web pages and images to WeChat through the open SDK: scene 0 is a chat, scene 1 Moments.
 * Not the listener holder app.navigation.ShareHelper.
 */
public class ShareHelper {

    /**
     * Thumbnails are scaled to this size and kept below WeChat's 32 KB limit.
     */
    public static final int THUMB_SIZE = 120;
    public static final int THUMB_MAX_BYTES = 32 * 1024;

    public final Context context;
    public final String appId;
    /**
     * null when the app id is empty; checkWeChat guards both public share methods.
     */
    public final IWXAPI api;
    /**
     * Thumbnail of shares that bring no image of their own.
     */
    public Bitmap logo;

    /**
     * Shares with the app id of AppConfig, the logo as default thumbnail.
     */
    public ShareHelper(Activity activity, Bitmap logo) {
        this(activity, AppConfig.getInstance().getShareAppId());
        // Set after the chained constructor has run, so api is already built; the other
        // constructor leaves logo null.
        this.logo = logo;
    }

    public ShareHelper(Activity activity, String appId) {
        // The application context is kept, so the helper does not hold on to the activity.
        this.context = activity.getApplicationContext();
        this.appId = appId;
        if (TextUtils.isEmpty(appId)) {
            api = null;
        } else {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            // registerApp with the same id readies the api before any request.
            api.registerApp(appId);
        }
    }

    /**
     * 分享网页到微信
     *
     * @param scene    0 chat, 1 Moments
     * @param imageUrl the thumbnail's address; without one the logo is used
     */
    public void share(Activity activity, final int scene, final String title, final String url,
                      final String description, final String imageUrl) {
        if (!checkWeChat()) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebPage(scene, title, url, description, logo);
            return;
        }
        // The thumbnail is fetched off the main thread; a failed fetch falls back to the logo.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = logo;
                try {
                    // get() blocks this worker until Glide delivers a THUMB_SIZE square bitmap or
                    // fails; any exception leaves the logo in place.
                    thumb = Glide.with(context).asBitmap().load(imageUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
                } catch (Exception ignored) {
                }
                final Bitmap image = thumb;
                // The send is posted back to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendWebPage(scene, title, url, description, image);
                    }
                });
            }
        }).start();
    }

    /**
     * 分享图片到微信
     */
    public void shareImage(Bitmap bitmap, int scene) {
        // A null bitmap returns silently, without a toast.
        if (bitmap == null || !checkWeChat()) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.thumbData = toThumb(bitmap);
        send("img", message, scene);
    }

    public void sendWebPage(int scene, String title, String url, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // With no image and no logo, the page goes out without thumbnail data.
        if (thumb != null) {
            message.thumbData = toThumb(thumb);
        }
        send("webpage", message, scene);
    }

    public void send(String type, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the type to the current time in milliseconds gives each request its own
        // transaction: "webpage" followed by the timestamp.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only scene 1 goes to Moments; 0 and any other value go to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Sharing needs a configured app id and the WeChat app on the device.
     */
    public boolean checkWeChat() {
        if (api == null) {
            ToastUtil.show("暂不支持微信分享");
            return false;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * A THUMB_SIZE square JPEG, with lower quality until it fits THUMB_MAX_BYTES.
     */
    public static byte[] toThumb(Bitmap bitmap) {
        // Scaled to a THUMB_SIZE square, whatever the source's aspect ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality 90 is tried first, then 80, 70 and so on. The loop stops once the JPEG fits
            // THUMB_MAX_BYTES, or after the try at 20, and the bytes of that last try are
            // returned.
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }
}
