/*
 * Reserves space under each list item except the last and paints a filled rectangle of the set
 * colour into that gap. The constructors convert dp to pixels once, through dp. getItemOffsets and
 * onDraw both call isLast, so the reserved space and the drawing agree on which child gets no
 * line.
 */
package com.selveno.bdviews.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.R;

/**
 * A thin line under each item of a vertical list but the last, indented from the left and right.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    public final int left;
    public final int right;
    public final int height;

    /**
     * @param paddingDp indent on both sides, in dp
     */
    public DividerLine(Context context, int paddingDp) {
        // The short form uses a line half a dp high and the library's divider colour.
        this(context, paddingDp, paddingDp, 0.5f, R.color.bdviews_divider);
    }

    /**
     * @param leftDp   indent on the left, in dp
     * @param rightDp  indent on the right, in dp
     * @param heightDp line height, in dp
     * @param colorRes line colour resource
     */
    public DividerLine(Context context, int leftDp, int rightDp, float heightDp, int colorRes) {
        left = dp(context, leftDp);
        right = dp(context, rightDp);
        // Rounding can turn a thin line into zero pixels: 0.5dp at density 0.75 is 0.375, which
        // rounds to 0. At least one pixel is therefore kept.
        height = Math.max(1, dp(context, heightDp));
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Converts dp to the nearest whole pixel using the context's display metrics. For example,
     * 12dp at density 3 gives 36.
     */
    public static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public final boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter attached, every child counts as last, so nothing is offset or drawn.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Adding translationY keeps the line with its item while the item animator moves the
            // item.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            // The line spans the parent's inner width minus the left and right indents. It fills
            // the height pixels that getItemOffsets reserved below the child.
            c.drawRect(parent.getPaddingLeft() + left, top, parent.getWidth() - parent.getPaddingRight() - right, top + height, paint);
        }
    }
}
