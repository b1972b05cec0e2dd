/*
 * Adapter over a message list kept by reference, so the owner adds messages and notifies it. Each
 * row's view type is the layout id itself: msgType 1 picks one layout, any other value the other,
 * and onCreateViewHolder inflates that id directly. Both layouts are read through the same
 * user_name and user_content ids.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.List;

/**
 * 横屏直播间的消息列表：主持人消息（msgType 1）与观众聊天分两种样式
 */
public class OperationHLiveListAdapter extends RecyclerView.Adapter<OperationHLiveListAdapter.ViewHolder> {
    public final Context context;
    /**
     * Not copied; changes the owner makes show up once it notifies this adapter.
     */
    public final List<LiveMessage> messages;

    public OperationHLiveListAdapter(Context context, List<LiveMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning a layout id as the view type lets onCreateViewHolder inflate viewType without
        // a lookup table.
        return messages.get(position).getMsgType() == 1 ? R.layout.item_operation_horizontal : R.layout.item_operation_horizontal1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);
        holder.nameView.setText(message.getUserName());
        holder.contentView.setText(message.getContent());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.user_name);
            contentView = itemView.findViewById(R.id.user_content);
        }
    }
}
