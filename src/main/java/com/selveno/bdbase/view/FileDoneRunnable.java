/*
 * Moves the NewVersionDialog into its finished state on the main thread after a download has
 * produced a File. The bar and the percent label are pinned at the end, and the progress area is
 * hidden. The confirm button is shown again with a new listener, and the cancel button returns
 * only when the update is not forced. All access to the dialog goes through NewVersionDialog's
 * static accessors.
 */
package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.getCancelButton;
import static com.selveno.bdbase.view.NewVersionDialog.getConfirmButton;
import static com.selveno.bdbase.view.NewVersionDialog.getMaxProgress;
import static com.selveno.bdbase.view.NewVersionDialog.getMinMargin;
import static com.selveno.bdbase.view.NewVersionDialog.getPercentParams;
import static com.selveno.bdbase.view.NewVersionDialog.getPercentText;
import static com.selveno.bdbase.view.NewVersionDialog.getProgressBar;
import static com.selveno.bdbase.view.NewVersionDialog.getProgressContainer;
import static com.selveno.bdbase.view.NewVersionDialog.getProgressWidth;
import static com.selveno.bdbase.view.NewVersionDialog.isForced;

import android.view.View;

import java.io.File;

public class FileDoneRunnable implements Runnable{

    public final DownloadCallback callback;
    public final File file;

    public FileDoneRunnable(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        getPercentText(callback.dialog).setText("100%");
        // getMaxProgress returns 0 if onStart never reported a positive size.
        getProgressBar(callback.dialog).setProgress(getMaxProgress(callback.dialog));
        // This is the same placement ProgressRunnable computes at 100%. For example, with a width
        // of 225 dp and a margin of 30 dp, the label sits 195 dp from the left.
        getPercentParams(callback.dialog).leftMargin = (getProgressWidth(callback.dialog)) - getMinMargin(callback.dialog);
        getPercentText(callback.dialog).setLayoutParams(getPercentParams(callback.dialog));
        getProgressContainer(callback.dialog).setVisibility(View.GONE);

        getConfirmButton(callback.dialog).setVisibility(View.VISIBLE);

        // This replaces the download listener set in bindVersion, so tapping confirm no longer
        // starts another download.
        getConfirmButton(callback.dialog).setOnClickListener(new FileDoneClickListener(this));

        // A forced update keeps the cancel button hidden, as bindVersion left it.
        if (!isForced(callback.dialog)){
            getCancelButton(callback.dialog).setVisibility(View.VISIBLE);
        }
    }

}
