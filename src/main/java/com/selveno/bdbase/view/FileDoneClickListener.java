/*
 * Holds a FileDoneRunnable; every click passes the dialog of that runnable's callback and its file
 * to NewVersionDialog.installFromFile, so each tap starts the install again.
 */
package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.installFromFile;

import android.view.View;

/**
 * "Install" after the download finished: installs the downloaded file again.
 */
public class FileDoneClickListener implements View.OnClickListener {
    public final FileDoneRunnable runnable;

    public FileDoneClickListener(FileDoneRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        installFromFile(runnable.callback.dialog, runnable.file);
    }
}
