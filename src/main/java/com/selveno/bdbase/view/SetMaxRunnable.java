/*
 * On the main thread at download start, uses the reported size as both the bar maximum and the
 * dialog's maxProgress, or shows a toast when the size is not positive.
 */
package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.getProgressBar;
import static com.selveno.bdbase.view.NewVersionDialog.setMaxProgress;

import toast.ToastUtil;

public class SetMaxRunnable implements Runnable{
    public final DownloadCallback callback;
    public final long size;

    public SetMaxRunnable(DownloadCallback callback, long size) {
        this.callback = callback;
        this.size = size;
    }

    @Override
    public void run() {
        // 开始下载了，设置最大值等数据
        if (size>0){
            getProgressBar(callback.dialog).setMax((int) size);
            setMaxProgress(callback.dialog,(int) size);
        }else {
            // 获取文件大小失败了
            ToastUtil.show("获取文件大小失败");
        }
    }
}
