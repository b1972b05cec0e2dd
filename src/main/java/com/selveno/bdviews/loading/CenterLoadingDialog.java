/*
 * Inflates a layout holding a message view, centres the window and makes the dialog
 * non-cancelable. The Builder only keeps the message and passes it to setMessage after
 * construction, so the message view already exists when the text arrives.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.R;

/**
 * A spinner with a message in the middle of the screen, for work the user waits on. Back press
 * does not close it.
 */
public class CenterLoadingDialog extends BaseDialog {

    public TextView messageView;

    public CenterLoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.center_loading_dialog);
        messageView = findViewById(R.id.msg);
        configureWindow(false, Gravity.CENTER);
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text view and leaves the rest of the layout.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        public final Context context;
        public String message;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call creates a new dialog; the Builder keeps no reference to it.
         */
        public CenterLoadingDialog build() {
            CenterLoadingDialog dialog = new CenterLoadingDialog(context);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
