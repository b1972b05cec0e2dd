/*
 * Shows Article entries as cards with a cover of fixed height, a title and, for type 2 articles
 * when the ShowSettings flag is on, a duration label. The cover height is computed once from the
 * width given to the constructor. The adapter owns its list: appendItems copies the given entries
 * into it and rebinds everything, and setItems clears it first. Taps open the article through
 * UrlRouter.openArticle.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sync.ShowSettings;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import display.DensityUtil;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import format.TimeFormatter;

import image.ImageLoader;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.NewArticleViewHolder> {
    public Context context;
    public int coverHeight;
    public final boolean showDate;
    /**
     * The adapter's own ArrayList; callers' entries are copied in and their lists are never
     * stored.
     */
    public List<Article> items;


    public LiveNewArticleAdapter(Context context, int width) {
        this.context = context;
        items = new ArrayList<>();
        int padding = DensityUtil.dp2px(context, 36);
        int coverWidth = (width - padding) /2;
        // The cover width is half of width minus 36 dp, and its height is 10/17 of that. At 1080
        // px and density 3: (1080 - 108) / 2 = 486, then 10 * 486 / 17 = 285 px by integer
        // division.
        this.coverHeight = 10 * coverWidth / 17;

        showDate = ShowSettings.isVideoTimeLong(context);
    }

    public void appendItems(List<Article> items) {
        // items must be non-null. Every row is rebound, not just the new ones.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<Article> items) {
        // Clearing first leaves exactly the given entries after appendItems.
        this.items.clear();
        appendItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_new_article_item, parent, false);
        return new NewArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewArticleViewHolder holder, int position) {
        final Article article = items.get(position);
        // Writes the height into the container's existing layout params so every cover gets the
        // computed height.
        holder.coverContainer.getLayoutParams().height = this.coverHeight;
        String covers = article.getCovers();
        if(covers != null) {
            // Only the first comma-separated cover URL is loaded.
            String[] split = covers.split(",");
            ImageLoader.load(context, split[0], holder.coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        // The duration shows only for type 2 when showDate is on, with getTimeLong read as
        // milliseconds. Otherwise it is hidden so a recycled holder does not keep it.
        if (article.getType() == 2 && showDate) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS));
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        holder.titleView.setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(),
                        article.getChannelid(), context);
            }
        });

    }

    public static class NewArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout coverContainer;
        public CornerImageView coverView;
        public TextView dateView;
        public TextView titleView;

        public NewArticleViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.live_new_cover_container);
            coverView = itemView.findViewById(R.id.live_new_article_cover);
            dateView = itemView.findViewById(R.id.live_new_article_long);
            titleView = itemView.findViewById(R.id.live_new_article_title);
        }

    }

}
