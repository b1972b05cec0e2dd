/*
 * Runs on the main thread after a download completes and passes the result to the web view's
 * result display that matches its runtime type, a File or a Uri; any other result type is ignored.
 */
package com.selveno.webview;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadResultRunnable implements Runnable {
    public final DownloadCallback callback;
    public final Object result;

    public DownloadResultRunnable(DownloadCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (result instanceof File) {
            File file = (File) result;
            // isPicture is true only when the save directory equals the pictures directory name,
            // which selects the album message when no dialog is shown.
            callback.webView.showFileDownloadResult(file, callback.saveDir.equals(Environment.DIRECTORY_PICTURES));
        } else if (result instanceof Uri) {
            Uri uri = (Uri) result;
            callback.webView.showUriDownloadResult(uri, callback.saveDir.equals(Environment.DIRECTORY_PICTURES));
        }
    }
}
