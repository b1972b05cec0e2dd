/*
 * Binds Article entries to audio-style rows in a RecyclerView, showing the title, the source or
 * author, the publish date and the read count. Whether the date and read count are shown is fixed
 * once at construction from ConfigHelper. A row is drawn as selected when its article id equals
 * selectedId, which starts from UrlRouter's cached AccountInfo and is later replaced through
 * updateAccount. Tapping a row hands the article's fields to UrlRouter: updateCache in ordered
 * mode, saveCacheEntry otherwise. Read events refresh a single row in place through
 * incrementReadCount.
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

import account.AccountInfo;
import d2.ArticleReadEvent;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import clipboard.ClipboardUtil;
import t6.DateFormatter;

import y3.ConfigHelper;

import config.AppConfig;

public class AudioArticleAdapter extends RecyclerView.Adapter<AudioArticleAdapter.ArticleViewHolder> {
    public List<Article> articles;
    public final boolean orderedMode;
    public final boolean showPubtime;
    public final boolean showReadNum;
    public final int maxLines;
    public final Context context;
    /**
     * Id of the row drawn as selected, compared with each article id on bind. It stays null until
     * a cached account with status 0 is found, and becomes the empty string when updateAccount
     * gets any other status.
     */
    public String selectedId;

    public AudioArticleAdapter(Context context, boolean orderedMode) {
        this.articles = new ArrayList<>();
        this.orderedMode = orderedMode;
        this.context = context;
        // Both flags read the same setting, so the date and the read count are always shown or
        // hidden together.
        showPubtime = ConfigHelper.isArticleInfoVisible(context);
        showReadNum = ConfigHelper.isArticleInfoVisible(context);
        maxLines = AppConfig.getInstance().getTitleMaxLines();
        // Runs after context is assigned, because the cache lookup reads through it.
        loadAccountId();
    }

    private void loadAccountId() {//NOSONAR
        AccountInfo accountInfo  = UrlRouter.getCacheEntry(context);
        if (accountInfo != null) {
            // Only status 0 selects the cached id; any other status leaves selectedId null.
            if(accountInfo.getStatus() == 0)
                selectedId = accountInfo.getId();
        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_audio, parent, false);

        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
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
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // an earlier row.
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(ClipboardUtil.formatSource(source));
        }

        if (showPubtime) {
            if (article.getPubtime() != null) {
                DateFormatter date = new DateFormatter(article.getPubtime());
                holder.dateView.setText(date.format());
            } else {
                // The text is cleared so a recycled holder does not keep an earlier row's date.
                holder.dateView.setText("");
            }
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        if (showReadNum) {
            if (article.getReadedNum() != null) {
                String readnum = ClipboardUtil.formatCount(article.getReadedNum());
                holder.readNumView.setText(readnum);
            }
        } else {
            holder.readNumView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ordered mode also passes the channel id and order time, through updateCache; the
                // other mode records the shorter entry through saveCacheEntry.
                if (orderedMode) {
                    UrlRouter.updateCache(context, article.getId(), article.getDivcol(), article.getTitle(),
                            article.getUrl(), article.getChannelid(), article.getOrdertime(), article.getUrlType());
                } else {
                    UrlRouter.saveCacheEntry(context, article.getId(),article.getDivcol(), article.getTitle(),
                            article.getUrl(), article.getUrlType());
                }
            }
        });

        // Selection is recomputed on every bind; article.getId() must be non-null here.
        holder.itemView.setSelected(article.getId().equals(selectedId));
    }

    public void setArticles(List<Article> articles) {
        // A null list is ignored and the current rows stay; otherwise the caller's list is kept by
        // reference, not copied.
        if (articles == null)
            return;
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void updateAccount(AccountInfo tag) {
        // tag must be non-null. After the id changes, every row is rebound so the highlight can
        // move.
        if (tag.getStatus() == 0) {
            selectedId = tag.getId();
        } else {
            selectedId = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Only the first article with a matching id is updated. A null read count counts as 0.
     */
    public void incrementReadCount(ArticleReadEvent event) {
        // Scans from index 0 and stops at the first match. notifyItemChanged rebinds only that
        // row; if no id matches, nothing is notified.
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (event.getArticleId().equals(articles.get(i).getId())) {
                article.increaseReadedNum();
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Holds the four text views of the article_audio layout so binding needs no lookups.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
        }
    }
}
