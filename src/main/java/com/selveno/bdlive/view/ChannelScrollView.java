/*
 * Shows a horizontal strip of channels, each row with an icon and a name, and routes a click by
 * the channel's type. setData keeps the caller's list by reference and refreshes the adapter. A
 * null or empty list hides the view instead. The adapter reads the channels field directly, and
 * its count guard keeps the strip empty before the first setData. Types 2 and 3 open a notice with
 * only the channel id; every other type opens a detail page with the id and the type.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Channel;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;

import app.navigation.UrlRouter;
import ui.DisplayUtils;

import java.util.List;

import image.ImageLoader;

public class ChannelScrollView extends LinearLayout {

    public RecyclerView channelList;
    public Context context;
    public ChannelAdapter2 adapter;
    /**
     * This is null until setData and holds the caller's list, not a copy. Its elements must be
     * Channel.
     */
    public List channels;

    public ChannelScrollView(Context context) {
        this(context, null);
    }

    public ChannelScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelScrollView(Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChannelScrollView(Context context,
                             AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_channel_scroll, this);
        channelList = (RecyclerView) findViewById(R.id.channel_scroll_list);
        adapter = new ChannelAdapter2();
        channelList.setAdapter(adapter);
        // Horizontal and not reversed, so position 0 is the leftmost row.
        channelList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        channelList.addItemDecoration(new HoriSpaceItemDecoration(12));
    }

    /**
     * An empty call hides the view and keeps the old channels. Nothing in this class sets the view
     * visible again afterward.
     */
    public void setData(List<Channel> channels) {
        if (channels == null || channels.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.channels = channels;
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does not search for them
     * again.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public CornerImageView iconView;
        public TextView nameView;

        public ChannelHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.channel_name);
            iconView = view.findViewById(R.id.channel_icon);
        }
    }

    public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelHolder> {

        @Override
        public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
            bindChannel(holder, position);
        }

        @NonNull
        @Override
        public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_channel_scroll_item, parent, false);
            return new ChannelHolder(root);
        }

        @Override
        public int getItemCount() {
            // The null guard covers the time before setData first stores a list.
            return channels == null ? 0 : channels.size();
        }

        public void bindChannel(ChannelHolder holder, int position) {
            Channel channel = (Channel) channels.get(position);
            holder.nameView.setText(channel.getName());
            ImageLoader.load(context, channel.getIcon(),
                    holder.iconView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            // Only the first and last items get an outer margin.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Every branch sets both margins because recycled holders keep their old parameters.
            // For example, with 3 channels, position 0 gets a left margin of 6dp, position 2 gets
            // a right margin of 6dp, and position 1 gets neither. With a single channel, only the
            // position 0 branch runs, so there is no right margin.
            if (position == 0) {
                params.leftMargin = DisplayUtils.dpToPx(context, 6.0F);
                params.rightMargin = 0;
            } else if (position == (channels.size() - 1)) {
                params.leftMargin = 0;
                params.rightMargin = DisplayUtils.dpToPx(context, 6.0F);
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            // The listener is rebuilt on every bind and captures this position's channel, so a
            // recycled row opens the channel it now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel.getType() == 2 || channel.getType() == 3) {
                        // Types 2 and 3 pass null for the last two arguments of openNotice.
                        UrlRouter.openNotice(context, channel.getId(), null, null);
                        return;
                    }
                    UrlRouter.openDetailPage(context, channel.getId(), channel.getType());
                }
            });
        }

    }
}
