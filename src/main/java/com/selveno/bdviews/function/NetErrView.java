/*
 * Error overlay that inflates its own layout, shows a message through setText and passes taps on
 * the retry view to the optional ClickListener.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Shown in place of a page that failed to load: a picture, what went wrong, and a retry button.
 */
public class NetErrView extends FrameLayout {

    public interface ClickListener {
        void onRetry();
    }

    public TextView textView;
    public ClickListener clickListener;

    public NetErrView(Context context) {
        this(context, null);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as the root, so the layout's views are attached and can be found
        // at once.
        inflate(context, R.layout.net_err_view, this);
        textView = findViewById(R.id.text);
        findViewById(R.id.retry).setOnClickListener(v -> {
            // Checked at click time, so the listener can be set after construction or left null.
            if (clickListener != null) {
                clickListener.onRetry();
            }
        });
        // Touches stop here, so the failed page under it is not used.
        setClickable(true);
    }

    /**
     * Changes only the message text; the layout's other views are untouched.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
