/*
 * Overlay that inflates its own layout, shows a reason supplied by the caller through setMessage
 * and passes taps on its confirm view to OnConfirmClickListener. The view itself neither requests
 * nor checks any permission.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Asks for a permission before a feature can be used: why it is needed, and a button that leads
 * to where it is granted.
 */
public class PermissionFirstView extends FrameLayout {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public TextView messageView;
    public OnConfirmClickListener onConfirmClickListener;

    public PermissionFirstView(Context context) {
        this(context, null);
    }

    public PermissionFirstView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this FrameLayout so the message and confirm views can be found straight
        // away.
        inflate(context, R.layout.permission_first_view, this);
        messageView = findViewById(R.id.message);
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // The listener is looked up at tap time; without one, a tap on confirm is ignored.
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        });
        // Clickable so touches are taken here and do not reach the feature's views below.
        setClickable(true);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }
}
