/*
 * Relays download events for one NewVersionDialog to the main thread by posting one small Runnable
 * per event, because those runnables change the dialog's views. onStart sets the bar maximum, and
 * onProgress moves the bar and the percent label. onComplete shows the finished state and starts
 * installation. onError shows a toast and dismisses the dialog.
 */
package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.installFromFile;
import static com.selveno.bdbase.view.NewVersionDialog.installFromUri;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import download.DownloadListener;

public class DownloadCallback implements DownloadListener {


    /**
     * Every posted runnable reaches the dialog through this field.
     */
    public final NewVersionDialog dialog;

    public DownloadCallback(NewVersionDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int percent, long downloaded, long total) {
        // When the total is zero or negative, no update is posted and the bar stays where it is.
        if (total>0) {
            new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this, percent, downloaded));
        }
    }

    @Override
    public void onStart(long size) {
        new Handler(Looper.getMainLooper()).post(new SetMaxRunnable(this, size));
    }

    @Override
    public void onComplete(Object result) {
        if (result instanceof File) {
            File file = (File) result;

            new Handler(Looper.getMainLooper()).post(new FileDoneRunnable(this, file));

            // The install call runs on the calling thread right after posting, so the installer
            // may launch before the posted UI update has run.
            installFromFile(dialog, file);
        } else if (result instanceof Uri) {
            Uri uri = (Uri) result;

            new Handler(Looper.getMainLooper()).post(new UriDoneRunnable(this, uri));

            // A result that is neither a File nor a Uri is ignored, and the dialog stays in its
            // progress state.
            installFromUri(dialog, uri);
        }
    }

    @Override
    public void onError(String err) {
        new Handler(Looper.getMainLooper()).post(new ErrorRunnable(this,err));
    }

}
