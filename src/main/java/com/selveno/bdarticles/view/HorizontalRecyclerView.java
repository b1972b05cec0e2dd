/*
 * dispatchTouchEvent records where a gesture starts and at once asks the parent chain not to
 * intercept, so the list receives the move events. On each move it compares vertical and
 * horizontal travel from that start point. As soon as vertical travel is larger, it hands
 * interception back so a vertically scrolling parent can take the gesture.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside vertically scrolling pages: once a drag turns out horizontal, the
 * parents stop intercepting it, so the row scrolls instead of the page.
 */
public class HorizontalRecyclerView extends RecyclerView {
    public float downX, downY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Equal travel counts as horizontal: 10 px sideways and 10 px down keeps the
                // parents from intercepting.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
