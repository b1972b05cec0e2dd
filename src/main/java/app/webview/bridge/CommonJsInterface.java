/*
 * Exposes one @JavascriptInterface method that hands the page's string array to the web view's
 * setImages. Only annotated methods can be called from the page's script.
 */
package app.webview.bridge;

import android.webkit.JavascriptInterface;

import com.selveno.webview.MyWebView;

/**
 * "CommonJS": the page's image list, which MeetingWebViewClient's script sends after each load,
 * so that a long-pressed image opens among the others.
 */
public class CommonJsInterface {
    public final MyWebView webView;

    public CommonJsInterface(MyWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void setImageList(String[] images) {
        webView.setImages(images);
    }
}
