/*
 * Binds channels to channel_item rows that show a name, an intro, an icon and a subscribe button
 * whose background depends on dark mode at construction. A tap on the button goes through a
 * SubscribeHelper created on first use. Success is posted as a ChannelEvent on the default
 * EventBus rather than changing the row directly, and the rows change only when onSubscribeChanged
 * receives such an event. A tap elsewhere on a row launches ChannelActivity with that channel's id
 * and type.
 */
package com.selveno.bdarticles.adapter;

import a6.DeviceTypeUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import subscribe.SubscribeHelper;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ChannelActivity;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import util.CoverLoader;
import channel.ChannelEvent;
import toast.ToastUtil;

/**
 * Channel list with a subscribe button per row. Subscription changes come back as ChannelEvent and
 * are applied through onSubscribeChanged.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    public final Context context;
    public List channels;
    public SubscribeHelper subscribeHelper;
    /**
     * Read once from the device's dark mode, so a later theme change needs a new adapter to get
     * the other button background.
     */
    public boolean useNightStyle = false;

    public ChannelAdapter(Context context) {
        this.context = context;
        channels = new ArrayList();
        useNightStyle = DeviceTypeUtils.isDarkMode(context);
    }

    /**
     * Notifies only the new range, computed after addAll. A null batch is ignored.
     */
    public void appendChannels(List art) {
        if (art == null) {
            return;
        }

        channels.addAll(art);
        notifyItemRangeInserted(channels.size() - art.size(), art.size());
    }


    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        Channel channel = (Channel) channels.get(position);
        holder.name.setText(channel.getName());
        if (TextUtils.isEmpty(channel.getIntro())) {
            // An empty intro falls back to the channel name followed by a fixed suffix.
            holder.describe.setText(channel.getName() + "栏目");
        } else {
            holder.describe.setText(channel.getIntro());
        }

        // An empty icon URL sets the placeholder directly, which also replaces any icon left by a
        // recycled row. Otherwise pic_loading is passed for both resource arguments of the loader.
        if (TextUtils.isEmpty(channel.getIcon())) {
            holder.pic.setImageResource(R.mipmap.pic_loading);
        } else {
            CoverLoader.load(context, channel.getIcon(), holder.pic, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }

        if (useNightStyle) {
            holder.subscribe.setBackgroundResource(R.drawable.channel_subscribe_btn_bg);
        } else {
            holder.subscribe.setBackgroundResource(R.drawable.channel_subscribe_btn_bg2);
        }
        // The selected state and the label both follow the channel's subscribed flag, and the
        // click handler reads that selected state back.
        holder.subscribe.setSelected(channel.getSubscribe());
        holder.subscribe.setText(channel.getSubscribe() ? "已订阅" : "订阅");
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button's selected state, which is the subscribed flag as of the last
                // bind, with the channel id unboxed from its Integer.
                requestSubscribe(channel.getId(), holder.subscribe.isSelected());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelActivity.launch(context, channel.getId(), channel.getType());

            }
        });
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
        return new ChannelHolder(view);
    }

    /**
     * Keeps the caller's list object rather than copying it. Null is ignored.
     */
    public void setChannels(List channelList) {
        if (channelList == null) {
            return;
        }
        channels = channelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * The helper is created on the first request and reused for every later one, with a single
     * listener serving all channels.
     */
    public final void requestSubscribe(int channelId, boolean subscribe) {
        if (subscribeHelper == null) {
            subscribeHelper = new SubscribeHelper(context, null, new SubscribeHelper.Listener() {
                @Override
                public void onSubscribeChanged(int id, boolean subscribe) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ChannelEvent(id, subscribe));
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }
        subscribeHelper.subscribe(channelId, subscribe);
    }

    /**
     * Updates every channel with the matching id, not just the first, and rebinds each such row.
     * If nothing matches, nothing changes.
     */
    public void onSubscribeChanged(ChannelEvent event) {
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = (Channel) channels.get(i);
            if (channel.getId().intValue() == event.getChannelId()) {
                channel.setSubscribe(event.isSubscribed());
                notifyItemChanged(i);
            }
        }
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView describe;
        public CircleImageView pic;
        public TextView subscribe;

        public ChannelHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            describe = (TextView) itemView.findViewById(R.id.describe);
            pic = (CircleImageView) itemView.findViewById(R.id.pic);
            subscribe = (TextView) itemView.findViewById(R.id.subscribe);
        }
    }

}
