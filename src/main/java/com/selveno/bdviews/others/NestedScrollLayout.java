/*
 * Forwards every scroll offset change of the NestedScrollView to one optional listener, after the
 * parent class has handled it; without a listener nothing extra happens.
 */
package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * Scrolling page (header plus lists) that reports its scroll position, e.g. to fade a title bar
 * in while the header scrolls away.
 */
public class NestedScrollLayout extends NestedScrollView {

    public interface ScrollListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the reports off.
     */
    public ScrollListener listener;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // l and t are the new horizontal and vertical offsets; oldl and oldt are the previous
            // ones.
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
