/*
 * A two-button alert dialog inflated from a layout, whose title, message and buttons are filled in
 * after construction. The Builder creates the dialog at once and passes title, message and the
 * dismiss-on-confirm flag straight to it. It holds button texts and listeners until create().
 * create() then styles the window, wires or hides both buttons, applies cancelability and
 * optionally immersive flags. A button is shown only with non-empty text and a non-null listener,
 * and hiding either one also hides the centre divider.
 */
package com.selveno.tools.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.selveno.tools.R;

/**
 * 一个系统提示框。就两个按钮。大多数情况可以使用this类当做一个通用的提示框。
 * 窗口动画为 {@link R.style#sysDialogStyle}。
 * 你可以通过设置来改变按钮的文本，显示的提示文本和总标题。
 */
public class SysAlertDialog extends AppCompatDialog {

    public View centerLine;
    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;
    public RelativeLayout buttonLine;

    /**
     * Read when confirm is clicked, not when the listener is set, so changing it after
     * setConfirmButton still applies.
     */
    public boolean dismissOnConfirm = true;

    public SysAlertDialog(@NonNull Context context) {
        super(context);
        // Inflating here means every view field is assigned before any setter or the Builder can
        // touch it.
        initViews();
    }

    /**
     * Only create() calls this, and only when Builder.fullscreen is set; it hides the status and
     * navigation bars, and the sticky immersive flag lets them reappear briefly on a swipe.
     */
    private void setImmersiveFlags() {
        // 沉浸模式
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_sys_alert);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        buttonLine = findViewById(R.id.button_line);
        centerLine = findViewById(R.id.center_line);
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    /**
     * 设置cancel的文本和监听器。
     * 如果文本是空的或者按钮监听器为null，该按钮将不会展示
     *
     * @param text     文本
     * @param listener 监听器
     */
    public void setCancelButton(final String text, final View.OnClickListener listener) {
        // The other branch only sets text and listener and never restores visibility, so a button
        // hidden by an earlier call stays hidden.
        if (TextUtils.isEmpty(text) || listener == null) {
            cancelView.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        } else {
            cancelView.setText(text);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, so it can still read the dialog's views;
                    // cancel always dismisses, unlike confirm.
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置confirm的文本和监听器。
     * 如果文本是空的或者按钮监听器为null，该按钮将不会展示
     *
     * @param text     文本
     * @param listener 监听器
     */
    public void setConfirmButton(final String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            confirmView.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        } else {
            confirmView.setText(text);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    // Checked at click time, so a confirm listener can run without closing the
                    // dialog, e.g. to validate input.
                    if (dismissOnConfirm) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    /**
     * With a String argument this overload is chosen over the window-title setter, so the text
     * goes to the layout's title view.
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 一个构建器，用来创建 {SysAlertDialog}.
     * <p>
     * 为了创建一个对话框，先调用构造函数然后调用各种方法来初始化。
     * 方法可以被链式调用。
     * 最后调用 '{@link #create()}'
     */
    public static class Builder {
        /**
         * Exists from the Builder's constructor onward; title, message and dismiss flag are
         * written into it immediately.
         */
        public SysAlertDialog dialog;
        public String confirmText;
        public View.OnClickListener confirmListener;
        public String cancelText;
        public View.OnClickListener cancelListener;
        /**
         * fullscreen and cancelable have no Builder setters; callers assign these public fields
         * directly before create().
         */
        public boolean fullscreen = false;
        /**
         * Defaults to false, so unless changed the back key cannot close the dialog.
         */
        public boolean cancelable = false;

        public Builder(@NonNull Context context) {
            dialog = new SysAlertDialog(context);
        }

        /**
         * Returns the same instance on every call, re-applying window settings and both buttons
         * each time.
         */
        public SysAlertDialog create() {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(R.drawable.trans_full_bg);
                window.setWindowAnimations(R.style.sysDialogStyle);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Wrap-content sizing with centre gravity lets the layout decide the dialog's
                // size.
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
            // Buttons are applied only here, so Builder.setConfirmButton or setCancelButton called
            // after create() no longer reaches the dialog.
            dialog.setConfirmButton(confirmText, confirmListener);
            dialog.setCancelButton(cancelText, cancelListener);
            dialog.setCancelable(cancelable);
            if (fullscreen) {
                dialog.setImmersiveFlags();
            }
            return dialog;
        }

        /**
         * 设置是否点击confirm之后自动消失
         *
         * @param dismissOnConfirm 是否自动消失。默认是true
         * @return builder
         */
        public Builder setDismissOnConfirm(boolean dismissOnConfirm) {
            // Goes straight to the dialog, so it works whether called before or after create().
            dialog.setDismissOnConfirm(dismissOnConfirm);
            return this;
        }

        /**
         * 设置cancel的文本和监听器。
         * 如果文本是空的或者按钮监听器为null，该按钮将不会展示
         *
         * @param text     文本
         * @param listener 监听器
         * @return builder
         */
        public Builder setCancelButton(final String text, final View.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        /**
         * 设置confirm的文本和监听器。
         * 如果文本是空的或者按钮监听器为null，该按钮将不会展示。
         *
         * @param text     文本
         * @param listener 监听器
         * @return builder
         */
        public Builder setConfirmButton(final String text, final View.OnClickListener listener) {
            confirmText = text;
            confirmListener = listener;
            return this;
        }

        public Builder setMessage(String text) {
            dialog.setMessage(text);
            return this;
        }

        public Builder setTitle(String text) {
            dialog.setTitle(text);
            return this;
        }
    }
}
