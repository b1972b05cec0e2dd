/*
 * Shows a conversation as compact name-and-text rows, with system lines in their own layout. Items
 * come from the caller's list, which is held by reference and returned by getItems; the adapter
 * never changes it. Types 1 and 2 share one message layout, where the user's own messages differ
 * only by text color, and image messages show a fixed placeholder label instead of their content.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.CoversationItem;

import java.util.List;

public class FullConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final List items;
    private final Context context;
    private final int selfTextColor;
    private final int otherTextColor;
    private final String selfUserId;

    public FullConversationAdapter(Context context, List items, String selfUserId) {
        this.context = context;
        this.items = items;
        this.selfUserId = selfUserId;
        selfTextColor = context.getResources().getColor(R.color.chartTextColor);
        // Other participants' text is white here, while ConversationAdapter uses the title color.
        otherTextColor = context.getResources().getColor(R.color.white);
    }

    /**
     * Returns the same list the caller passed in, so edits made through it need a notify call
     * before they show.
     */
    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The layout id doubles as the view type
    @Override
    public int getItemViewType(int position) {
        CoversationItem item = (CoversationItem) items.get(position);
        // Unlike ConversationAdapter, a type -1 reconnect item gets no layout of its own and falls
        // through to the system row.
        if (item.getType() == 2 || item.getType() == 1) {
            return R.layout.item_full_message;
        } else {
            return R.layout.item_full_system_message;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_full_message) {
            return new FullMessageViewHolder(view);
        } else {
            return new FullSystemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoversationItem item = (CoversationItem) items.get(position);
        if (holder instanceof FullMessageViewHolder) {
            // The color is set in both branches, so a recycled row never keeps the previous
            // sender's color.
            if (item.getUserId().equals(selfUserId)) {
                ((FullMessageViewHolder) holder).contentView.setTextColor(selfTextColor);
            } else {
                ((FullMessageViewHolder) holder).contentView.setTextColor(otherTextColor);
            }
            ((FullMessageViewHolder) holder).nameView.setText(item.getUserName());
            String content = item.getContent() ;
            // This layout has no image view, so contentType 1 with an address as content shows the
            // placeholder label, not the address.
            if (item.getContentType() == 1) {
                content = "[图片]";
            }
            ((FullMessageViewHolder) holder).contentView.setText(content);
        } else if (holder instanceof FullSystemViewHolder) {
            ((FullSystemViewHolder) holder).contentView.setText(item.getContent());
        }
    }

    public static class FullMessageViewHolder extends RecyclerView.ViewHolder{
        final TextView nameView;
        final TextView contentView;
        public FullMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    public static class FullSystemViewHolder extends RecyclerView.ViewHolder{
        final TextView contentView;
        public FullSystemViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
        }
    }
}
