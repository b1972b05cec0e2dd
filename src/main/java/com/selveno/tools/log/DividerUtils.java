/*
 * Draws a divider between RecyclerView items, either below each item or to its right.
 * getItemOffsets reserves a strip of dividerSize pixels after every child, and onDraw fills that
 * same strip through drawHorizontal or drawVertical. Each of these reads the public fields on
 * every pass, so a change takes effect at the next layout and redraw. The drawable and the Paint
 * are each optional, and when both are set they draw into the same rectangle.
 */
package com.selveno.tools.log;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerUtils extends RecyclerView.ItemDecoration {

    public static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};
    public Drawable divider;
    // 为 1 时分割线位于每个item下方，否则位于右侧
    public int orientation;
    /**
     * Thickness in pixels, used both for the reserved offset and for the drawn strip, so the two
     * always line up; 0 reserves and draws nothing visible.
     */
    public int dividerSize;

    /**
     * Drawn after the drawable, so when both are set the paint rectangle covers it.
     */
    public Paint paint;

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        // The line spans the parent's padded width, not just the child's own width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's bottom margin, which is where the offset
            // begins; e.g. bottom 200, margin 8, size 2 fills rows 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }

    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Vertical lines run the full padded height of the parent whatever each child's height is.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same placement as the horizontal case, but past the right margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }


    }


    /**
     * 默认情况下，一个分割将会应用到每个item。这个方法将会改变分割出现在哪里。
     * 这里可以通过设计这里的边界来改变一个item，它允许你添加offset。例如，改变分割的高度
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The set call below overwrites whatever the superclass wrote into outRect.
        super.getItemOffsets(outRect, view, parent, state);

        // Only the value 1 puts the gap below; every other value, including the default 0, puts it
        // on the right.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    /**
     * 这个方法在item的下层绘制分割线，绘制在 {@link #getItemOffsets} 留出的位置。
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

}
