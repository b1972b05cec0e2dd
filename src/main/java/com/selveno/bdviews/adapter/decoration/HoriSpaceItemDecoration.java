/*
 * Adds a fixed gap to the right of each item in a horizontal list and leaves the last item flush
 * with the end of the list.
 */
package com.selveno.bdviews.adapter.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list: to the right of every item but the last.
 */
public class HoriSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    /**
     * @param spaceDp space between items, in dp
     */
    public HoriSpaceItemDecoration(int spaceDp) {
        // Converted with the system display metrics rather than a context's. For example, 8dp at
        // density 2.75 is 22 pixels.
        space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter attached, every item is treated as last and gets no gap. Otherwise only
        // the item at the last adapter index is flush.
        boolean last = adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
        outRect.set(0, 0, last ? 0 : space, 0);
    }
}
