/*
 * Lets page JavaScript open a clicked image in ImageViewActivity together with its group.
 */
package web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selveno.bdelements.activity.ImageViewActivity;

/**
 * 网页中的图片点击（window.imagelistner.openImage）：打开大图浏览，urls 为同组图片，逗号分隔
 */
public class ImageJsInterface {
    public final Context context;

    public ImageJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void openImage(String url, String urls) {
        // A null group reaches start2 as null, not as an empty array; "a,b" becomes two entries.
        ImageViewActivity.start2(context, url, urls == null ? null : urls.split(","));
    }
}
