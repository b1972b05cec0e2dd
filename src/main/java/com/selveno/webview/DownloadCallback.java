/*
 * Relays a download library's listener events to a MyWebView: start and completion are posted to
 * the main looper as runnables that carry this callback, and errors go to showToast, which does
 * its own posting. saveDir travels with the callback so the result can tell picture saves from
 * other downloads.
 */
package com.selveno.webview;

import android.os.Handler;
import android.os.Looper;

import download.DownloadListener;

public class DownloadCallback implements DownloadListener {
    public final MyWebView webView;
    public final String saveDir;

    public DownloadCallback(MyWebView webView, String saveDir) {
        this.webView = webView;
        this.saveDir = saveDir;
    }

    @Override
    public void onProgress(int totalSize, long downloadSize, long currentProgress) {

    }

    @Override
    public void onStart(long size) {
        new Handler(Looper.getMainLooper()).post(new DownloadStartedRunnable(this));
    }

    @Override
    public void onComplete(Object result) {
        new Handler(Looper.getMainLooper()).post(new DownloadResultRunnable(this, result));
    }

    @Override
    public void onError(String message) {
        webView.showToast(message);
    }
}
