/*
 * Bottom input dialog built in the constructor, which loads the layout, places the window full
 * width at the bottom, asks for the soft keyboard and wires three ways out. Confirm sends the
 * trimmed text, clears the field and dismisses, while a tap outside the panel or back only
 * dismisses. Every dismissal ends in the dismiss listener, which passes the field's current text
 * to OnTextSendListener.dismiss, so after a send it receives an empty string. The setters only
 * change views and may be called before or after show.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;

/**
 * 底部弹出的文字输入框。发送时回调 onTextSend 并关闭；关闭时回调 dismiss，带上还没发送的文字，
 * 调用方可以把它存作草稿。
 */
public class InputTextMsgDialog extends BaseDialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss(String msg);
    }

    public EditText inputView;
    public TextView confirmView;
    public TextView titleView;
    public View inputPanel;
    public OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.common_dialog_input_text_msg);
        inputView = findViewById(R.id.et_input_message);
        confirmView = findViewById(R.id.confirm);
        titleView = findViewById(R.id.title);
        inputPanel = findViewById(R.id.rl_inputdlg_view);
        configureWindow(true, Gravity.BOTTOM);
        if (getWindow() != null) {
            // STATE_VISIBLE opens the keyboard when the window gets focus. ADJUST_RESIZE shrinks
            // the window so the bottom panel sits above the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // A tap above the input panel closes the dialog like a back press.
        findViewById(R.id.rl_outside_view).setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            // The text is trimmed, so "  hi " is sent as "hi". Text made only of spaces counts as
            // empty, and the dialog then stays open.
            String msg = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (mOnTextSendListener != null) {
                mOnTextSendListener.onTextSend(msg);
            }
            // The field is cleared before dismiss so the dismiss callback reports an empty draft,
            // not the text just sent.
            inputView.setText("");
            dismiss();
        });
        // A caller that later calls setOnDismissListener replaces this listener, and the draft
        // callback then stops.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.dismiss(inputView.getText().toString());
                }
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.mOnTextSendListener = listener;
    }

    /**
     * Puts text into the input, cursor at its end.
     */
    public void setInputText(String text) {
        inputView.setText(text == null ? "" : text);
        // The cursor position is taken from the text actually in the field, which a length filter
        // may already have shortened.
        inputView.setSelection(inputView.getText().length());
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /**
     * 0 or less means no limit.
     */
    public void setMaxLength(int maxLength) {
        // setFilters replaces every filter on the field, so the empty array also removes any limit
        // set in the layout.
        inputView.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }

    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    /**
     * Style 1 is the dark panel used over video; anything else the light one.
     */
    public void setStyle(int style) {
        boolean dark = style == 1;
        inputPanel.setBackgroundColor(dark ? Color.parseColor("#CC222222") : Color.WHITE);
        inputView.setTextColor(dark ? Color.WHITE : Color.parseColor("#333333"));
        titleView.setTextColor(dark ? Color.WHITE : Color.parseColor("#333333"));
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so the view is attached; with
        // SOFT_INPUT_STATE_VISIBLE the keyboard opens on it.
        inputView.requestFocus();
    }
}
