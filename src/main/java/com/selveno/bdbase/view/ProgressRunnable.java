/*
 * Applies one progress event on the main thread. It sets the percent text, moves the bar to the
 * raw downloaded byte count, and slides the label along the bar.
 */
package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.getMinMargin;
import static com.selveno.bdbase.view.NewVersionDialog.getPercentParams;
import static com.selveno.bdbase.view.NewVersionDialog.getPercentText;
import static com.selveno.bdbase.view.NewVersionDialog.getProgressBar;
import static com.selveno.bdbase.view.NewVersionDialog.getProgressWidth;

// 进度条的改变在主线程中执行
public class ProgressRunnable implements Runnable {
    public final DownloadCallback callback;

    public final int percent;
    public final long downloaded;

    public ProgressRunnable(DownloadCallback callback, int percent, long downloaded) {
        this.callback = callback;
        this.percent = percent;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        getPercentText(callback.dialog).setText(percent + "%");
        // 计算进度条的值
        getProgressBar(callback.dialog).setProgress((int) downloaded);
        // leftMargin最小为0
        getPercentParams(callback.dialog).leftMargin = Math.max((int) ((percent*1.0 / 100.0) * getProgressWidth(callback.dialog)) - getMinMargin(callback.dialog), 0);
        getPercentText(callback.dialog).setLayoutParams(getPercentParams(callback.dialog));
    }
}
