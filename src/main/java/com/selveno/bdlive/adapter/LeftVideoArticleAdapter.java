/*
 * Shows Article entries as rows with a cover image, title, source or author, and publish date,
 * using the article_small_video_left layout. A tap goes to the ArticleClickListener when one is
 * set. Otherwise it goes straight to UrlRouter.openArticle with the article's id, divcol, type,
 * URL and channel id. setArticles replaces the list as a whole, and titles are capped at the line
 * count read from AppConfig at construction.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Article;
import com.selveno.bdviews.image.NiceImageView;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import clipboard.ClipboardUtil;
import t6.DateFormatter;

import image.ImageLoader;

import config.AppConfig;

public class LeftVideoArticleAdapter extends RecyclerView.Adapter<LeftVideoArticleAdapter.LeftVideoViewHolder> {
    public final Context context;
    public List<Article> articles;
    public final int maxLines;
    /**
     * Optional; while it is null, taps open the article directly.
     */
    public ArticleClickListener clickListener;

    public LeftVideoArticleAdapter(Context context) {
        this.articles = new ArrayList<>();
        this.context = context;
        maxLines = AppConfig.getInstance().getTitleMaxLines();
    }

    @Override
    public LeftVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_small_video_left, parent, false);
        return new LeftVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeftVideoViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.titleView.setMaxLines(maxLines);
        holder.titleView.setText(article.getTitle());
        String source = article.getSource();
        // An empty or null source falls back to the author; if that is also empty or null, the
        // source view is hidden.
        if (source == null | TextUtils.isEmpty(source))
            source = article.getAuthor();
        if (source == null | "".equals(source))
            holder.sourceView.setVisibility(View.GONE);
        else {
            // Visibility is reset because a recycled holder may still be GONE from an earlier row.
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(ClipboardUtil.formatSource(source));
        }

        // The date is shown only when a publish time exists; otherwise it is cleared.
        if (article.getPubtime() != null) {
            DateFormatter date = new DateFormatter(article.getPubtime());
            holder.dateView.setText(date.format());
        } else {
            holder.dateView.setText("");
        }
        // The placeholder comes from the bdbase module's resources, not this module's R.
        ImageLoader.load(context, article.getCovers(), holder.imageView, com.selveno.bdbase.R.mipmap.pic_loading, 4);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (clickListener != null) {
                    clickListener.onArticleClick(article);
                } else {
                    UrlRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(),
                            article.getChannelid(), context);
                }
            }
        });
    }

    public void setArticles(List<Article> articles) {
        // A null list is ignored; otherwise the caller's list is kept by reference and every row
        // is rebound.
        if (articles == null)
            return;
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setOnArticleClickListener(ArticleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class LeftVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView dateView;
        public NiceImageView imageView;

        public LeftVideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Lets a host screen replace the default open-article behaviour for taps.
     */
    public interface ArticleClickListener {
        /**
         * 文章点击回调
         */
        void onArticleClick(Article article);
    }
}
