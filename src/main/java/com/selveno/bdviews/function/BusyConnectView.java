/*
 * Full overlay that inflates its layout into itself and passes taps on the retry view to a
 * ClickListener set afterwards.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Shown when the server answers that it is too busy (HTTP 429): a notice and a retry button.
 */
public class BusyConnectView extends FrameLayout {

    public interface ClickListener {
        void onRetry();
    }

    public TextView textView;
    public ClickListener clickListener;

    public BusyConnectView(Context context) {
        this(context, null);
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout's views become children of this FrameLayout, which is why findViewById works
        // straight after.
        inflate(context, R.layout.busy_connect_view, this);
        textView = findViewById(R.id.text);
        findViewById(R.id.retry).setOnClickListener(v -> {
            // The listener is read on each tap, so one set after construction still works; with
            // none set, retry does nothing.
            if (clickListener != null) {
                clickListener.onRetry();
            }
        });
        // Being clickable, the overlay takes touches itself instead of letting them reach the
        // views beneath it.
        setClickable(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
