/*
 * Centred alert dialog whose button state is applied only in AlertDialogBuilder.create. The
 * builder creates the dialog at once, so a title or message goes straight onto it. Button texts,
 * listeners and cancelability are stored and applied in create: setButton runs for each button,
 * then updateButtonLine reads the visibilities setButton just set, then setCancelable runs.
 * Calling create twice returns the same dialog.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;

/**
 * 通用的提示框：标题、内容和最多两个按钮（确定/取消），通过 {@link AlertDialogBuilder} 创建。
 * 点击任一按钮先回调监听器，然后关闭对话框。
 */
public class MyAlertDialog extends BaseDialog {

    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;
    public View centerLine;
    public View buttonLine;

    public MyAlertDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_layout);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        centerLine = findViewById(R.id.center_line);
        buttonLine = findViewById(R.id.button_line);
        // false keeps the window as wide as the layout, not the screen.
        configureWindow(false, Gravity.CENTER);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 文本为空时隐藏按钮。
     */
    public final void setButton(TextView button, String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // Each call sets a new click listener, replacing the earlier one.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // dismiss runs after the listener, so the listener acts while the dialog is still
                // showing.
                dismiss();
            }
        });
    }

    /**
     * The line between the buttons shows only while both buttons show; with neither button the
     * whole button row is hidden.
     */
    public final void updateButtonLine() {
        boolean confirm = confirmView.getVisibility() == View.VISIBLE;
        boolean cancel = cancelView.getVisibility() == View.VISIBLE;
        centerLine.setVisibility(confirm && cancel ? View.VISIBLE : View.GONE);
        // For example, with only confirm set the centre line is gone and the button row shows;
        // with neither set, both are gone.
        buttonLine.setVisibility(confirm || cancel ? View.VISIBLE : View.GONE);
    }

    public static class AlertDialogBuilder {
        /**
         * Created in the builder's constructor, so every setter called before create edits this
         * same instance.
         */
        public final MyAlertDialog dialog;
        public String positiveText;
        public View.OnClickListener positiveListener;
        public String negativeText;
        public View.OnClickListener negativeListener;
        public boolean cancelable = true;

        public AlertDialogBuilder(@NonNull Context context) {
            dialog = new MyAlertDialog(context);
        }

        public AlertDialogBuilder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Defaults to true: back press and outside taps close the dialog.
         */
        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MyAlertDialog create() {
            dialog.setButton(dialog.confirmView, positiveText, positiveListener);
            dialog.setButton(dialog.cancelView, negativeText, negativeListener);
            // Must come after both setButton calls, because it reads the visibility they set.
            dialog.updateButtonLine();
            dialog.setCancelable(cancelable);
            // Outside taps follow the same flag, so a non-cancelable dialog closes only through
            // its buttons.
            dialog.setCanceledOnTouchOutside(cancelable);
            // create does not show the dialog; the caller still calls show.
            return dialog;
        }
    }
}
