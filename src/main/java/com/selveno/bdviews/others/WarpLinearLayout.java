/*
 * Measures and lays out with the same row rule. Children are added left to right, skipping GONE
 * ones, and a row breaks when the next child plus the horizontal space would pass the width inside
 * the padding. onMeasure sums the row heights and finds the widest row. onLayout repeats the row
 * breaking with the measured width, then shifts rows for gravity or widens the children of rows
 * that another row follows.
 */
package com.selveno.bdviews.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.bdviews.R;

/**
 * Lays its children out in rows like words in a line, starting a new row when one is full
 * (attrs: horizontal_Space and vertical_Space between children, grivate for left, right or
 * centre rows, isFull to stretch the children of a full row over its width).
 */
public class WarpLinearLayout extends ViewGroup {
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_CENTER = 2;

    public int grivate;
    public float horizontalSpace;
    public float verticalSpace;
    public boolean isFull;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        // Values missing from the XML come from the WarpLinearLayoutDefault style, passed as
        // defStyleRes.
        this(context, attrs, R.style.WarpLinearLayoutDefault);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WarpLinearLayout, 0, defStyleRes);
        grivate = a.getInt(R.styleable.WarpLinearLayout_grivate, GRAVITY_LEFT);
        horizontalSpace = a.getDimension(R.styleable.WarpLinearLayout_horizontal_Space, 0);
        verticalSpace = a.getDimension(R.styleable.WarpLinearLayout_vertical_Space, 0);
        isFull = a.getBoolean(R.styleable.WarpLinearLayout_isFull, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits in one row.
        int maxRow = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The first child always starts a row, even when wider than the row. E.g. with room
            // 300 and space 10, children of 120, 120 and 100 give a first row of 250; the third
            // would make 360, so it opens a second row.
            if (!first && rowWidth + horizontalSpace + w > maxRow) {
                // The finished row's height plus the vertical space goes into the total; the last
                // row is added after the loop.
                height += rowHeight + verticalSpace;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = w;
                rowHeight = child.getMeasuredHeight();
            } else {
                rowWidth += (first ? 0 : horizontalSpace) + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            first = false;
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth = Math.max(usedWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
        // An exact width is kept; AT_MOST takes the widest row capped at the limit; UNSPECIFIED
        // takes the widest row.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : Math.min(usedWidth, widthMode == MeasureSpec.AT_MOST ? width : usedWidth),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRow = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collect one row.
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            int count = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int add = (count == 0 ? 0 : (int) horizontalSpace) + child.getMeasuredWidth();
                    if (count > 0 && rowWidth + add > maxRow) break;
                    rowWidth += add;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                    count++;
                }
                end++;
            }
            // A row counts as full when children remain after it, so the last row is never
            // stretched.
            boolean full = end < getChildCount();
            // The free room is split equally among the row's children; e.g. 300 of room and a row
            // of 250 with 2 children adds 25 to each.
            float extra = isFull && full && count > 0 ? (maxRow - rowWidth) / (float) count : 0;
            int left = getPaddingLeft();
            // Gravity applies only to rows that are not stretched.
            if (extra == 0 && grivate == GRAVITY_RIGHT) left += maxRow - rowWidth;
            if (extra == 0 && grivate == GRAVITY_CENTER) left += (maxRow - rowWidth) / 2;
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                int w = child.getMeasuredWidth() + (int) extra;
                // A stretched child is laid out wider than it was measured and is not measured
                // again.
                child.layout(left, top, left + w, top + child.getMeasuredHeight());
                left += w + (int) horizontalSpace;
            }
            top += rowHeight + (int) verticalSpace;
            start = end;
        }
    }
}
