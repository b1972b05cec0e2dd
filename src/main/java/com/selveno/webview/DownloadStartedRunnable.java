/*
 * Runs on the main thread when a download starts: it closes the web view's latest confirmation
 * dialog, if one exists, and then shows a toast saying the download has begun.
 */
package com.selveno.webview;

import toast.ToastUtil;

public class DownloadStartedRunnable implements Runnable {
    public final DownloadCallback callback;

    public DownloadStartedRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.webView.alertDialog != null) {
            callback.webView.alertDialog.dismiss();
        }
        ToastUtil.show("开始下载");
    }
}
