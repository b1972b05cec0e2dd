/*
 * Renders a chat conversation from a message list owned by the caller. Each item's type picks a
 * layout: -1 a reconnect prompt, 2 the user's own message, 1 another participant's message, and
 * anything else a system line; a contentType of 1 marks an image whose address is the content.
 * Taps on images and on the reconnect prompt are forwarded to a ConversationListener. The adapter
 * has no method that changes the list, so whoever adds messages must also call the notify methods.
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
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.List;

import image.ImageLoader;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The caller's list, held by reference; elements are cast to CoversationItem when read.
     */
    private final List items;
    private final Context context;
    /**
     * Compared with each item's user id in the others layout, so the user's own text there gets a
     * different color.
     */
    private final String selfUserId;
    private ConversationListener listener;
    private final int selfTextColor;
    private final int otherTextColor;

    public ConversationAdapter(Context context, List items, String selfUserId) {
        this.context = context;
        this.items = items;
        this.selfUserId = selfUserId;
        // Both colors are resolved once here rather than on every bind.
        selfTextColor = context.getResources().getColor(R.color.chartTextColor);
        otherTextColor = context.getResources().getColor(R.color.titleColor);
    }

    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The layout id doubles as the view type
    @Override
    public int getItemViewType(int position) {
        CoversationItem item = (CoversationItem) items.get(position);
        // For an item of type 2 this returns the self layout id, and onCreateViewHolder inflates
        // that same id.
        if (item.getType() == -1) {
            return R.layout.item_conversation_message_reconnect;
        } else if (item.getType() == 2) {
            return R.layout.item_conversation_message_self;
        } else if (item.getType() == 1) {
            return R.layout.item_conversation_message_others;
        } else {
            return R.layout.item_conversation_message_system;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // These comparisons must match getItemViewType; any id not matched falls through to the
        // system holder.
        if (viewType == R.layout.item_conversation_message_reconnect) {
            return new ReconnectViewHolder(view);
        } else if (viewType == R.layout.item_conversation_message_self) {
            return new SelfMessageViewHolder(view);
        } else if (viewType == R.layout.item_conversation_message_others) {
            return new OtherMessageViewHolder(view);
        } else {
            return new SystemMessageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoversationItem item = (CoversationItem) items.get(position);
        if (holder instanceof ReconnectViewHolder) {
            ((ReconnectViewHolder) holder).messageView.setText(item.getContent());
            ((ReconnectViewHolder) holder).messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReconnectClick();
                    }
                }
            });
        } else if (holder instanceof SelfMessageViewHolder) {
            // Image and text views are both toggled on every bind because holders are recycled
            // between image and text messages, so a reused row would otherwise show both.
            if (item.getContentType() == 1) {
                ((SelfMessageViewHolder)holder).imageView.setVisibility(View.VISIBLE);
                ((SelfMessageViewHolder)holder).messageView.setVisibility(View.GONE);
                // The content string is used as the image address here, and the same string is
                // handed to onImageClick.
                ImageLoader.load(context,item.getContent(),((SelfMessageViewHolder)holder).imageView,R.mipmap.pic_loading,R.mipmap.pic_loading);
                ((SelfMessageViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(item.getContent());
                        }
                    }
                });
            } else {
                ((SelfMessageViewHolder)holder).messageView.setVisibility(View.VISIBLE);
                ((SelfMessageViewHolder)holder).imageView.setVisibility(View.GONE);
                ((SelfMessageViewHolder) holder).messageView.setText(item.getContent());
            }
            // Both fallback drawables for the avatar are the not-logged-in icon.
            ImageLoader.load(context,item.getUserPhoto(),((SelfMessageViewHolder) holder).headPic, R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        } else if (holder instanceof OtherMessageViewHolder) {
            if (item.getContentType() == 1) {
                ((OtherMessageViewHolder)holder).imageView.setVisibility(View.VISIBLE);
                ((OtherMessageViewHolder)holder).messageView.setVisibility(View.GONE);
                ImageLoader.load(context,item.getContent(),((OtherMessageViewHolder)holder).imageView,R.mipmap.pic_loading,R.mipmap.pic_loading);
                ((OtherMessageViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(item.getContent());
                        }
                    }
                });
            } else {
                ((OtherMessageViewHolder)holder).messageView.setVisibility(View.VISIBLE);
                ((OtherMessageViewHolder)holder).imageView.setVisibility(View.GONE);
                // The others layout can still hold the user's own messages, e.g. an item of type 1
                // whose user id equals selfUserId, and that text gets selfTextColor.
                if (item.getUserId().equals(selfUserId)) {
                    ((OtherMessageViewHolder) holder).messageView.setTextColor(selfTextColor);
                } else {
                    ((OtherMessageViewHolder) holder).messageView.setTextColor(otherTextColor);
                }
                ((OtherMessageViewHolder) holder).messageView.setText(item.getContent());
            }
            ((OtherMessageViewHolder) holder).nameView.setText(item.getUserName());
            // Sender name and avatar are bound for both image and text messages.
            ImageLoader.load(context,item.getUserPhoto(),((OtherMessageViewHolder) holder).headPic,R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        } else if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).messageView.setText(item.getContent());
        }
    }

    /**
     * onImageClick receives the content string of an image message; onReconnectClick takes no
     * arguments, and the caller decides how to reconnect.
     */
    public interface ConversationListener{
        void onImageClick(String imgUrl);
        void onReconnectClick();
    }

    public static class ReconnectViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        public ReconnectViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
        }
    }

    /**
     * Each holder looks up its views once at construction, so binding does no view lookups.
     */
    public static class SelfMessageViewHolder extends RecyclerView.ViewHolder{
        TextView messageView;
        CircleImageView headPic;
        CornerImageView imageView;
        public SelfMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
            headPic = itemView.findViewById(R.id.headpic);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Unlike the self holder, it also has a name view for the sender.
     */
    public static class OtherMessageViewHolder extends RecyclerView.ViewHolder{
        TextView messageView;
        TextView nameView;
        CircleImageView headPic;
        CornerImageView imageView;
        public OtherMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
            nameView = itemView.findViewById(R.id.name);
            headPic = itemView.findViewById(R.id.headpic);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * System rows carry text only and have no tap handling.
     */
    public static class SystemMessageViewHolder extends RecyclerView.ViewHolder{
        TextView messageView;
        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
        }
    }
}
