/*
 * Lists article search results with title, source and formatted publish time, and passes a tapped
 * row to ArticleRouter.openArticle with the hosting activity. Results live in one final list:
 * replaceArticles refills it with a full refresh, and appendArticles extends it with a range
 * insert. Both return early on null, so a missing response leaves the current rows as they are.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;

public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.ArticleViewHolder> {

    public final List articles = new ArrayList<>();

    public final Activity activity;

    public SearchArticleAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public SearchArticleAdapter.ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_search_item, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchArticleAdapter.ArticleViewHolder holder, int position) {
        Article article = (Article) articles.get(position);
        holder.title.setText(article.getTitle());
        holder.source.setText(article.getSource());
        // A missing publish time sets empty text instead of calling TimeFormatter with null. This
        // also clears any date left on a recycled row.
        holder.date.setText(article.getPubtime() == null ? "" : TimeFormatter.format(article.getPubtime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, activity);
            }
        });
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * 更新数据
     *
     * @param list 搜索到的数据
     */
    public void replaceArticles(List list) {
        // Null keeps the old results on screen, while an empty list clears them.
        if (list == null) {
            return;
        }

        articles.clear();
        articles.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * 加载更多数据
     *
     * @param list 搜索到的数据
     */
    public void appendArticles(List list) {
        if (list == null) {
            return;
        }

        articles.addAll(list);
        // The start index is computed after addAll. With 20 old and 10 new items the size is 30,
        // so the insertion is reported at index 20 for 10 items.
        notifyItemRangeInserted(articles.size() - list.size(), list.size());
    }


    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        //标题
        public FontTextView title;
        //来源
        public TextView source;
        //日期
        public TextView date;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
        }
    }
}
