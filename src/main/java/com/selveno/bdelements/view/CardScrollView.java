/*
 * Shows a horizontal row of cards, each a picture and a title, and opens a card's link when it is
 * tapped. The constructor inflates the layout and gives the RecyclerView a horizontal
 * LinearLayoutManager. It also attaches a CardAdapter that holds this view's own items list, so
 * setData only has to refill that list and notify. CardAdapter and CardViewHolder are static and
 * take the item layout and image id as arguments. That lets other views reuse them with their own
 * layouts.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ScrollCardItem;

import java.util.ArrayList;
import java.util.List;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * 横向滚动的卡片，点击打开卡片的链接。
 */
public class CardScrollView extends LinearLayout {

    public final Context context;
    public RecyclerView list;
    /**
     * The adapter holds this very list by reference, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    public final List<ScrollCardItem> items = new ArrayList<>();

    public CardScrollView(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.view_card_scroll, this);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new CardAdapter(context, items, R.layout.element_card_scroll_item, R.id.image));
    }

    /**
     * The old cards are dropped first, so the view then shows exactly the new data. A null or
     * empty list hides the whole view with GONE; otherwise it is made visible.
     */
    public void setData(List<ScrollCardItem> data) {
        items.clear();
        if (data != null) items.addAll(data);
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        list.getAdapter().notifyDataSetChanged();
    }

    /**
     * 一行卡片（图、标题）的适配器，点击打开卡片的链接；GalleryTextView 与 DigitalVideoView 也用它。
     */
    public static class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        public final Context context;
        public final List<ScrollCardItem> items;
        public final int layout;
        public final int imageId;

        public CardAdapter(Context context, List<ScrollCardItem> items, int layout, int imageId) {
            this.context = context;
            this.items = items;
            this.layout = layout;
            this.imageId = imageId;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(context).inflate(layout, parent, false), imageId);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            ScrollCardItem item = items.get(position);
            holder.title.setText(item.getTitle());
            ImageLoader.load(context, item.getPic(), holder.image);
            // The listener is set again on every bind, so a recycled holder always opens the link
            // of the item it now shows, not the one it showed before.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(item.getLink(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public CardViewHolder(@NonNull View itemView, int imageId) {
            super(itemView);
            // The image view is found by the id given to the adapter, but the title always uses
            // R.id.title, so every item layout passed in must contain a view with that id.
            image = itemView.findViewById(imageId);
            title = itemView.findViewById(R.id.title);
        }
    }
}
