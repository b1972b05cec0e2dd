/*
 * Recycler adapter for live comments, every row in the same layout. setMessages swaps the whole
 * list and redraws everything; addMessage appends one message and announces only the new last row.
 * Each row shows avatar, name, time string and text from a LiveMessage.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道直播的评论与聊天消息，新消息追加在末尾
 */
public class LivePlayCommentAdapter extends RecyclerView.Adapter<LivePlayCommentAdapter.ViewHolder> {
    public final Context context;
    /**
     * Starts as an empty ArrayList and is never null, because setMessages replaces null with a new
     * list.
     */
    public List<LiveMessage> messages = new ArrayList<>();

    public LivePlayCommentAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<LiveMessage> messages) {
        // Keeps the caller's list itself, so later addMessage calls append into it and it must
        // accept add.
        this.messages = messages == null ? new ArrayList<>() : messages;
        notifyDataSetChanged();
    }

    public void addMessage(LiveMessage message) {
        messages.add(message);
        // Announces the new last position: after appending to 4 messages the size is 5, so row 4
        // is inserted.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_message_others, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);
        // The loading picture serves as both placeholder and error image.
        ImageLoader.load(context, message.getUserPhoto(), holder.headView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.nameView.setText(message.getUserName());
        holder.timeView.setText(message.getCreateTimeString());
        holder.contentView.setText(message.getContent());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.user_head);
            nameView = itemView.findViewById(R.id.user_name);
            timeView = itemView.findViewById(R.id.user_time);
            contentView = itemView.findViewById(R.id.user_content);
        }
    }
}
