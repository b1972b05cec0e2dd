/*
 * Gives every item the same inset on all four sides; the first and last items are not treated
 * differently.
 */
package com.selveno.bdviews.adapter.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a grid: half the space on each side of each item, so two
 * neighbours are one space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int half;

    /**
     * @param spaceDp space between items, in dp
     */
    public SpaceItemDecoration(int spaceDp) {
        // The value is halved before rounding. For example, 10dp at density 3 is 30 pixels, so
        // each side gets 15. Because no item is special-cased, the outer edges of the grid also
        // get half a space.
        half = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, Resources.getSystem().getDisplayMetrics()) / 2f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
