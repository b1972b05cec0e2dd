/*
 * Adds space px below every row except the last, found by comparing each child's adapter position
 * with the item count.
 */
package com.selveno.bdlive.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表项之间的间距（px），最后一项下方不留
 */
public class VertSpaceDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public VertSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // No adapter counts as last and gets no offset; a child with no position (-1) only matches
        // when the count is 0.
        boolean last = adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : space);
    }
}
