/*
 * Inflates its own layout, centres the window and turns off cancelling, so only code can dismiss
 * it. setMessage writes the text as given and never hides the view for empty text.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.R;

/**
 * "Working on it" box shown while a request runs, e.g. while a meeting is being joined.
 */
public class DealingView extends BaseDialog {

    public TextView messageView;

    public DealingView(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dealing_view);
        messageView = findViewById(R.id.deal_text);
        configureWindow(false, Gravity.CENTER);
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
