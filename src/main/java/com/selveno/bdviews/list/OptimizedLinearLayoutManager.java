/*
 * Wraps the layout pass in a catch for IndexOutOfBoundsException and logs it as a warning instead
 * of letting it crash. Predictive item animations are switched off, so RecyclerView runs no
 * pre-layout pass.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives a data change the adapter did not report yet: the layout
 * pass that would throw "Inconsistency detected" is skipped and redone on the next change.
 */
public class OptimizedLinearLayoutManager extends LinearLayoutManager {

    public OptimizedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only index errors are caught; any other exception still propagates.
            Log.w("OptimizedLayoutManager", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
