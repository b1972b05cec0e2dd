/*
 * A dialog built from vioce_dialog. Its close button first notifies the optional stop listener and
 * then dismisses the dialog, and the listener can be set or replaced at any time before the click.
 */
package app.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selveno.bdelements.R;

/**
 * 语音输入时的提示框；关闭按钮停止听写。
 */
public class VoiceDialog extends Dialog {

    public OnStopListener stopListener;

    public VoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.vioce_dialog);
        findViewById(R.id.voice_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button only dismisses.
                if (stopListener != null) {
                    stopListener.stop();
                }
                dismiss();
            }
        });
    }

    public interface OnStopListener {
        void stop();
    }

    public void setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }
}
