/*
 * Decides on every touch event, before the list handles it, whether the parent may take the
 * gesture over.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a NestedScrollLayout: while it can still scroll it keeps the gesture from its
 * parent, so the page scrolls only once the list reached its end.
 */
public class ChildrenRecyclerView extends RecyclerView {

    public ChildrenRecyclerView(Context context) {
        this(context, null);
    }

    public ChildrenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent may intercept only when the list cannot move either up or down, as when all
        // its items fit; while any scrolling is possible the list keeps the gesture.
        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
        return super.dispatchTouchEvent(ev);
    }
}
