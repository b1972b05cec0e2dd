/*
 * Lays out articles as fixed-size video cards, sized so two fit across the screen, each with a
 * cover and title that both open the article. Card size and the title line limit are computed once
 * in the constructor from the screen width and the SDK layout style. setItems replaces the list,
 * appendItems adds to it, and both redraw every row.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import display.DensityUtil;
import image.ImageLoader;

public class VideoDoubleListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List items = new ArrayList();
    /**
     * Card cover width in pixels: half the screen width less 16.5dp.
     */
    public final int itemWidth;
    public final int itemHeight;
    public final int maxLines;

    public static class DoubleVideoViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView coverView;
        public TextView titleView;

        public DoubleVideoViewHolder(View view) {
            super(view);
            this.coverView = (CornerImageView) view.findViewById(R.id.image1);
            this.titleView = (TextView) view.findViewById(R.id.title1);
        }
    }

    public VideoDoubleListAdapter(Activity activity) {
        this.context = activity;
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        int width = (DensityUtil.getScreenWidth(activity) / 2) - DensityUtil.dp2px(activity, 16.5f);
        this.itemWidth = width;
        // Height keeps a 342:242 aspect ratio: a width of 500 px gives 500 / 342 * 242 = 353.8,
        // truncated to 353.
        this.itemHeight = (int) ((width * 1.0d) / 342.0d * 242.0d);
    }

    public void appendItems(List list) {
        // A null list is ignored, leaving the cards as they are.
        if (list == null) {
            return;
        }
        this.items.addAll(list);
        // Rebinds all cards rather than notifying only the inserted range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the layout id itself as its view type, and onCreateViewHolder inflates
        // that id, so there is a single card type.
        return R.layout.double_video_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Article article = (Article) this.items.get(position);
        DoubleVideoViewHolder doubleVideoViewHolder = (DoubleVideoViewHolder) holder;
        doubleVideoViewHolder.titleView.setMaxLines(this.maxLines);
        doubleVideoViewHolder.titleView.setText(article.getTitle());
        doubleVideoViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle(article, context);
            }
        });
        doubleVideoViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });
        // Each bind applies the precomputed size, so every card has the same cover size whatever
        // image it loads.
        ViewGroup.LayoutParams layoutParams = doubleVideoViewHolder.coverView.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        doubleVideoViewHolder.coverView.setLayoutParams(layoutParams);
        ImageLoader.load(this.context, article.getCovers(), doubleVideoViewHolder.coverView,
                com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new DoubleVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }
}
