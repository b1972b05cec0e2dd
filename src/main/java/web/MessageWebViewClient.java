/*
 * Connects a WebView message page to Java. onPageFinished tells the optional listener that the
 * page is ready. showMessages serialises a list with the shared Gson and calls the page's
 * showMessages function with it. Messages therefore belong after the listener fires: called
 * earlier, the script finds no such function.
 */
package web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import json.JsonHelper;

import java.util.List;

/**
 * 主持人消息页（assets/anchor_conversation.html）的 WebViewClient：页面加载完后通知监听者，
 * 消息以 JSON 交给页面的 showMessages 函数显示
 */
public class MessageWebViewClient extends WebViewClient {
    public final WebView webView;
    public final Activity activity;
    public PageLoadListener pageLoadListener;

    public MessageWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public interface PageLoadListener {
        void onPageLoaded();
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageLoadListener != null) {
            pageLoadListener.onPageLoaded();
        }
    }

    public void showMessages(List messages) {
        String json = JsonHelper.getInstance().getGson().toJson(messages);
        // The JSON is spliced in as a literal argument, and the null callback discards the
        // script's return value.
        webView.evaluateJavascript("showMessages(" + json + ")", null);
    }
}
