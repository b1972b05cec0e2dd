/*
 * Lists articles in the audio layout and marks as selected the row whose id equals selectedId.
 * selectedId comes from the cached account entry at construction and from updateSelected later,
 * and is taken only when the entry's status is 0. In play mode a tap on a row opens the article
 * info screen; otherwise it opens the article itself. incrementReadNum bumps one row's count in
 * place.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.UrlRouter;
import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;

import account.AccountInfo;
import d2.ArticleReadEvent;

import java.util.ArrayList;
import java.util.List;

import clipboard.ClipboardUtil;
import format.TimeFormatter;

public class AudioArticleAdapter extends RecyclerView.Adapter<AudioArticleAdapter.AudioHolder> {
    public final Context context;
    public final boolean showDate;
    public final boolean showReadNum;
    public final int maxTitleLines;
    /**
     * Not final, because setItems swaps in the caller's list object itself, and later appends go
     * into that same object.
     */
    public List articles = new ArrayList();
    public final boolean playMode;
    /**
     * Stays null until an account entry with status 0 is seen. While it is null, no row is
     * selected, because equals against null is false.
     */
    public String selectedId;

    public AudioArticleAdapter(Context context, boolean playMode) {
        this.playMode = playMode;
        this.context = context;

        showDate = ShowSettings.isArtTime(context);
        showReadNum = ShowSettings.isArtRead(context);
        maxTitleLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        loadSelectedId();
    }

    /**
     * Leaves selectedId unchanged when there is no entry or when its status is not 0.
     */
    private void loadSelectedId() {
        AccountInfo accountInfo = UrlRouter.getCacheEntry(context);
        if (accountInfo != null && accountInfo.getStatus() == 0) {
            selectedId = accountInfo.getId();
        }
    }

    /**
     * The insert range is computed after addAll; with 10 rows and a batch of 5 it notifies
     * positions 10 to 14. A null batch is ignored.
     */
    public void appendItems(List art) {
        if (art == null) {
            return;
        }

        articles.addAll(art);
        notifyItemRangeInserted(articles.size() - art.size(), art.size());
    }

    /**
     * A null list is ignored and the current rows stay.
     */
    public void setItems(List article) {
        if (article == null) {
            return;
        }

        articles = article;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(AudioHolder holder, int position) {
        Article article = (Article) articles.get(position);
        holder.title.setMaxLines(maxTitleLines);
        holder.title.setText(article.getTitle());

        String source = article.getSource();
        if (source == null | TextUtils.isEmpty(source)) {
            source = article.getAuthor();
        }
        if (source == null || "".equals(source)) {
            holder.source.setVisibility(View.GONE);
        } else {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(ClipboardUtil.formatSource(source));
        }
        if (showDate) {
            // A missing publish time gives blank text, while the date view stays visible.
            if (article.getPubtime() != null) {
                holder.date.setText(TimeFormatter.format(article.getPubtime()));
            } else {
                holder.date.setText("");
            }
        } else {
            holder.date.setVisibility(View.GONE);
        }
        if (showReadNum) {
            if (article.getReadedNum() != null) {
                // The count is shown as formatted, zero included, with no suffix.
                holder.readNum.setText(ClipboardUtil.formatCount(article.getReadedNum()));
            } else {
                holder.readNum.setText("");
            }
        } else {
            holder.readNum.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // playMode is fixed for each adapter, so every row opens the same kind of screen.
                if (playMode) {
                    ArticleRouter.openArticleInfo(context, article);
                } else {
                    ArticleRouter.openArticle(article, context);
                }
            }
        });
        // Set on every bind so a recycled row drops the selection of the article it showed before.
        // getId() must not return null here.
        holder.itemView.setSelected(article.getId().equals(selectedId));
    }

    @Override
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_audio, parent, false);
        return new AudioHolder(view);
    }


    /**
     * Status 0 selects that account's id, and any other status clears it to the empty string. All
     * rows are then rebound so the old highlight goes away. accountInfo must not be null.
     */
    public void updateSelected(AccountInfo accountInfo) {
        if (accountInfo.getStatus() == 0) {
            selectedId = accountInfo.getId();
        } else {
            selectedId = "";
        }
        notifyDataSetChanged();
    }

    public static class AudioHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public AudioHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
            date = (TextView) itemView.findViewById(R.id.date);
            readNum = (TextView) itemView.findViewById(R.id.readnum);
        }
    }

    /**
     * Only the first article with a matching id is updated. A null read count counts as 0.
     */
    public void incrementReadNum(ArticleReadEvent event) {
        for (int i = 0; i < articles.size(); i++) {
            Article article = (Article) articles.get(i);
            if (event.getArticleId().equals(((Article) articles.get(i)).getId())) {
                article.increaseReadedNum();
                notifyItemChanged(i);
                break;
            }
        }
    }
}
