/*
 * Full-screen, bottom-gravity dialog with an emoji edit box, an optional emoji board and a send
 * button. Emoji taps insert at the cursor or send a delete key. Send ignores blank text, otherwise
 * passes the raw text to onTextSend, clears the box and dismisses. Every dismissal reports the
 * box's current text to the listener's dismiss, which is empty after a send.
 */
package com.selveno.bdlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdlive.R;
import com.selveno.emjio.widget.EmojiBoard;
import com.selveno.emjio.widget.EmojiEdittext;

/**
 * 横屏直播间底部的发言框。type 0 打开时弹出键盘，type 1 打开时显示表情面板。
 */
public class OperationTextMsgDialog extends Dialog {

    public interface TextSendListener {
        void onTextSend(String msg);

        void dismiss(String msg);
    }

    public EmojiEdittext inputView;
    public EmojiBoard emojiBoard;
    public TextView confirmView;
    public TextSendListener listener;

    public OperationTextMsgDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        setContentView(R.layout.operation_dialog_input_text_msg);
        inputView = findViewById(R.id.et_input_message);
        emojiBoard = findViewById(R.id.emoji_board);
        confirmView = findViewById(R.id.btConfirm);
        // type 1 shows the board at once; any other type hides it.
        emojiBoard.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        Window window = getWindow();
        if (window != null) {
            // Fills the screen so rl_outside_view can cover the area around the input and close
            // the dialog when tapped.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            if (type == 0) {
                // Asks for the keyboard on open only for type 0.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        findViewById(R.id.rl_outside_view).setOnClickListener(v -> dismiss());
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                if (EmojiBoard.DELETE.equals(emoji)) {
                    // A DEL key press, so deleting behaves like the keyboard's backspace at the
                    // cursor.
                    inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // Inserts at the selection start; a selected range is kept rather than
                    // replaced.
                    inputView.getText().insert(inputView.getSelectionStart(), emoji);
                }
            }
        });
        confirmView.setOnClickListener(v -> {
            String msg = inputView.getText().toString();
            // Whitespace-only text is not sent, but when sent the text goes out untrimmed.
            if (TextUtils.isEmpty(msg.trim())) {
                return;
            }
            if (listener != null) {
                listener.onTextSend(msg);
            }
            // Cleared before dismiss, so the dismiss callback receives an empty string after a
            // send.
            inputView.setText("");
            dismiss();
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // Runs for outside taps, sends and any other dismissal alike.
                    listener.dismiss(inputView.getText().toString());
                }
            }
        });
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setmOnTextSendListener(TextSendListener listener) {
        this.listener = listener;
    }
}
