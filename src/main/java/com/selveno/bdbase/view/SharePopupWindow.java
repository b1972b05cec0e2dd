/*
 * The constructor inflates the panel, lays the items out in a four-column grid through
 * ShareAdapter and wires the cancel button to dismiss. The item click listener is passed straight
 * to the adapter, so it can be set or changed after the window is built.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.R;

import java.util.List;

/**
 * The share panel: a grid of ShareItems (WeChat, Moments, copy, report ...) across the bottom of
 * the screen and a cancel button. A tap reports the item's type to the listener.
 */
public class SharePopupWindow extends PopupWindow {
    public final ShareAdapter adapter;

    public SharePopupWindow(Context context, List items) {
        // Full width and content height; the last argument makes the window focusable, so it takes
        // key events such as back while shown.
        super(LayoutInflater.from(context).inflate(R.layout.share_pop_view, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        View content = getContentView();
        RecyclerView list = content.findViewById(R.id.share_list);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ShareAdapter(context, items);
        list.setAdapter(adapter);
        content.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    public void setItemClickListener(ShareAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }
}
