/*
 * Measures with a practically unlimited AT_MOST height so every item is laid out. Nested scrolling
 * is turned off so drags and flings reach the enclosing scroll view.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list placed inside a scrolling page: it is as tall as all its items and does not scroll by
 * itself, so the page scrolls as one.
 */
public class NoScrollListview extends RecyclerView {

    public NoScrollListview(Context context) {
        this(context, null);
    }

    public NoScrollListview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // measure spec.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
