package com.selveno.bdbase.view;

import static com.selveno.bdbase.view.NewVersionDialog.installFromUri;

import android.view.View;

/**
 * "Install" after the download finished: installs the downloaded package again.
 */
public class UriDoneClickListener implements View.OnClickListener {
    public final UriDoneRunnable runnable;

    public UriDoneClickListener(UriDoneRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        installFromUri(runnable.callback.dialog, runnable.uri);
    }
}
