/*
 * Binds Article items to a single card layout that shows a cover, a title and, for type 2 items, a
 * duration. There is no constructor: context, articles, coverHeight and showTime are public fields
 * that must be set before the RecyclerView queries the adapter, since getItemCount and binding
 * read them directly. Tapping a row hands the article's id, divcol, type, url and channelid to
 * UrlRouter.openArticle.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import app.navigation.UrlRouter;
import format.TimeFormatter;
import image.ImageLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.LiveArticleViewHolder>{

    public Context context;
    public List articles;
    public int coverHeight;
    public boolean showTime;

    @Override
    public LiveArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_new_article_item,viewGroup,false);
        return new LiveArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveArticleViewHolder holder, int position) {
        Article article=(Article) articles.get(position);
        // Every row's cover container takes the same height from coverHeight, set on its existing
        // layout params before layout.
        holder.container.getLayoutParams().height=coverHeight;
        String cover = article.getCovers();
        if(cover!=null){
            // Only the first comma-separated cover is shown, and the loading placeholder also
            // serves as the error image.
            String[] strings=cover.split(",");
            ImageLoader.load(context,strings[0],holder.coverView,R.mipmap.pic_loading,R.mipmap.pic_loading);
        }
        // The duration label appears only for type 2 with showTime on, and getTimeLong is read as
        // milliseconds.
        if(article.getType()==2&&showTime) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS));
        }else {
            holder.durationView.setVisibility(View.GONE);
        }
        holder.titleView.setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openArticle(article.getId(), article.getDivcol(),
                                      article.getType(),article.getUrl(),
                                      article.getChannelid(), context);
            }
        });
    }

    public void addArticles(List articles){
        // Appends into the existing list and rebinds all rows; the argument must be non-null.
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void setArticles(List articles) {
        // Clears and refills the same list object rather than swapping references, so passing the
        // adapter's own list here leaves it empty.
        this.articles.clear();
        addArticles(articles);
    }

    public static class LiveArticleViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout container;
        public CornerImageView coverView;
        public TextView durationView;
        public TextView titleView;
        public LiveArticleViewHolder(View view) {
            super(view);
            container=view.findViewById(R.id.live_new_cover_container);
            coverView=view.findViewById(R.id.live_new_article_cover);
            durationView=view.findViewById(R.id.live_new_article_long);
            titleView=view.findViewById(R.id.live_new_article_title);
        }
    }
}
