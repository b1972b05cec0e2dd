/*
 * Shows a vertical RecyclerView of text lines, each with an optional leading point and a click
 * that opens the line's link. setData stores the list, the point flag and the row layout, and the
 * inner adapter reads these fields whenever it creates or binds rows. Auto-scrolling rows start
 * only when bound while windowVisible is true, so both window visibility changes and registry
 * attach events rebind every row. init creates the registry listener, onAttachedToWindow adds it
 * back if it is missing, and onDetachedFromWindow removes it.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import registry.ElementRegistry;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.others.EncyclopediaAutoScrollView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class TextListView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private TextListAdapter adapter;
    /**
     * The adapter shares this field by reference; setData stores the caller's list here without
     * copying it.
     */
    private List<TextLine> items = new ArrayList<>();
    private boolean showPrePoint = true;
    private boolean autoScroll = false;
    private boolean windowVisible = false;
    private ElementRegistry.ViewStateListener stateListener;

    /**
     * Only onCreateViewHolder reads this, so a change affects rows created after it.
     */
    private int itemLayout = R.layout.text_list_item;

    public TextListView(Context context) {
        this(context, null);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(final Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_text_list, this);
        recyclerView = findViewById(R.id.text_list);

        adapter = new TextListAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Attach and detach events for this view from the shared ElementRegistry flip
        // windowVisible. Scrolling starts only during bind, so attaching forces a full rebind. The
        // listener is registered only while the view is in a window.
        ElementRegistry.getInstance().addViewStateListener(stateListener = new ElementRegistry.ViewStateListener() {
            @Override
            public void onChanged(View view) {

            }

            @Override
            public void onAttached(View view) {
                if (view != TextListView.this) return;
                windowVisible = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDetached(View view) {
                if (view == TextListView.this) windowVisible = false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered the listener before the first attach, so the contains check
        // keeps it from being added twice; after a detach has removed it, this adds it back.
        if (!ElementRegistry.getInstance().viewStateListeners.contains(stateListener)) {
            ElementRegistry.getInstance().addViewStateListener(stateListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ElementRegistry.getInstance().viewStateListeners.remove(stateListener);
    }

    public void setData(List<TextLine> textLines, boolean showPrePoint, boolean autoScroll) {
        // A null or empty list hides the whole view and leaves the previous items, flags and
        // layout unchanged.
        if (textLines == null || textLines.size() == 0) {
            setVisibility(GONE);
            return;
        }
        this.items = textLines;
        this.showPrePoint = showPrePoint;
        this.autoScroll = autoScroll;
        // Picks the layout for rows created from now on; a row gets an auto-scroll view only if
        // its layout contains R.id.auto_scroll_view.
        if (autoScroll) {
            itemLayout = R.layout.text_list_scroll_item;
        } else {
            itemLayout = R.layout.text_list_item;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts as visible; INVISIBLE and GONE both clear the flag. The full rebind
        // lets rows call startScroll once the window is shown.
        windowVisible = visibility == VISIBLE;
        adapter.notifyDataSetChanged();
    }

    private class TextListAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Each bind sets the point's visibility again, because a recycled holder may still carry
         * the previous row's state. It also replaces the click listener, so the row opens this
         * line's link.
         */
        public void bindItem(TextViewHolder holder, int position) {
            final TextLine textLine = items.get(position);
            if (showPrePoint) {
                holder.prePoint.setVisibility(VISIBLE);
            } else {
                holder.prePoint.setVisibility(GONE);
            }
            // Rows without a scroll view have a null scrollView and are skipped; startScroll is
            // called only while the window is visible.
            if (windowVisible && holder.scrollView != null) {
                holder.scrollView.startScroll();
            }
            holder.titleView.setText(textLine.getTitle());
            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(textLine.getLink(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, which setData itself never stores.
            return items == null ? 0 : items.size();
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public FontTextView titleView;
        public BaseImageView prePoint;
        public EncyclopediaAutoScrollView scrollView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
            prePoint = itemView.findViewById(R.id.pre_point);

            // Null when the layout has no such id. When present, the loop and timing settings are
            // applied once per holder, not on each bind, so every row that reuses the holder keeps
            // them.
            scrollView = itemView.findViewById(R.id.auto_scroll_view);
            if (scrollView != null) {
                scrollView.setScrollLoop(true);
                scrollView.setFistTimeScroll(2000);
                scrollView.setEndTimeScroll(2000);
                scrollView.setScrollRate(20);
            }
        }
    }
}
