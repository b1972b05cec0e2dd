/*
 * Bridge object exposed to page script: the page calls result with a JSON string, which is
 * forwarded unchanged to whatever Listener is set.
 */
package com.selveno.bdprofile.entity;

import android.webkit.JavascriptInterface;

/**
 * 图形验证码页面的 "JSMethods" 对象：页面验证通过并发送短信后，以 JSON（code、msg、data 为短信 token）回调
 */
public class MyJavaScriptInterface {

    public interface Listener {
        void result(String json);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called by the page on the WebView's JavaScript thread, not the main thread.
     */
    @JavascriptInterface
    public void result(String json) {
        // With no listener set, the result is dropped silently.
        if (listener != null) {
            listener.result(json);
        }
    }
}
