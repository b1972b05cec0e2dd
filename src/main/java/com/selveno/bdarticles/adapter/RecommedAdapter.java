/*
 * Feeds a RecyclerView with recommended articles, each row showing one cover image and the title,
 * and opening DigitalArticleActivity for that article with the stored source when tapped. The
 * adapter owns its list: replaceArticles empties and refills it and redraws everything,
 * appendArticles adds to the end and reports only the inserted range, and onBindViewHolder reads
 * the same list by position.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c2.ElementPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class RecommedAdapter extends RecyclerView.Adapter<RecommedAdapter.RecommendViewHolder> {

    public Context context;

    /**
     * Elements are cast to Article in onBindViewHolder, so only Article objects may be put here.
     * The list instance is kept for the adapter's life and filled or cleared in place.
     */
    public List articles = new ArrayList<>();

    public final ElementPresenter observer = new ElementPresenter();

    /**
     * Handed unchanged to DigitalArticleActivity.launch on every row tap.
     */
    public String source;

    public RecommedAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }


    public List getArticles() {
        return articles;
    }

    /**
     * Registers the owner through the presenter's helper, then redraws every row.
     */
    public void register(Object owner) {
        observer.getHelper().register(owner);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digital_recommed, parent, false);
        return new RecommendViewHolder(view);
    }

    /**
     * 更新数据
     *
     * @param articles 页面数据
     */
    public void replaceArticles(List articles) {
        // The caller's items are copied into the adapter's own list, so later changes to the
        // argument do not reach the adapter. A null argument throws in addAll.
        this.articles.clear();
        this.articles.addAll(articles);

        notifyDataSetChanged();
    }

    /**
     * 载入更多数据
     *
     * @param articles 页面数据
     */
    public void appendArticles(List articles) {
        if (articles == null) {
            notifyItemChanged(this.articles.size());
            return;
        }
        // The old size is the first new index. With 10 rows and 5 new articles, rows 10 to 14 are
        // reported as inserted. An empty list adds nothing and sends no notification.
        int lastPosition = this.articles.size();
        this.articles.addAll(articles);

        if (articles.size() > 0) {
            notifyItemRangeInserted(lastPosition, articles.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        Article article = (Article) articles.get(position);
        // With no cover string, a fixed placeholder image URL is loaded. Otherwise covers is a
        // comma-separated list and only its first entry is shown, so "a.png,b.png" loads a.png.
        if (article.getCovers() == null || article.getCovers().equals("")) {
            String cover = "https://cdn.example/www/test/images/202310/zhanweitu.png";
            ImageLoader.load(context, cover, holder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        } else {
            String[] covers = article.getCovers().split(",");
            ImageLoader.load(context, covers[0], holder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        }

        holder.title.setText(article.getTitle());
        // Each bind sets a new listener, which replaces the one left by the row's previous article
        // and captures this bind's article.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DigitalArticleActivity.launch(context, article, source);
            }
        });


    }


    @Override
    public int getItemCount() {
        return articles.size();
    }


    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;

        public TextView title;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.commend_image);
            title = itemView.findViewById(R.id.commend_title);
        }
    }
}
