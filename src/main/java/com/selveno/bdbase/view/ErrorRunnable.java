/*
 * Runs on the main thread after a failed download, showing the error text as a toast and then
 * dismissing the dialog that the callback holds.
 */
package com.selveno.bdbase.view;

import toast.ToastUtil;

public class ErrorRunnable implements Runnable{

    public final DownloadCallback callback;
    public final String err;

    public ErrorRunnable(DownloadCallback callback, String err) {
        this.callback = callback;
        this.err = err;
    }

    @Override
    public void run() {
        // 下载失败了
        ToastUtil.show(err);
        callback.dialog.dismiss();
    }

}
