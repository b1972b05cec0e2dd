/*
 * Binds the article entries of one time-line group into rows with a cover, title, source, and an
 * optional read count and duration; a click on a row opens its article. The title line limit and
 * the two display switches are read once in the constructor, so one adapter instance keeps them
 * for its whole lifetime. The list passed in is held as given and cast to Article on each bind.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import clipboard.ClipboardUtil;
import format.TimeFormatter;
import image.ImageLoader;

public class TimeLineLogAdapter extends RecyclerView.Adapter<TimeLineLogAdapter.LogViewHolder> {
    public final Context context;
    public final String defaultCover;
    public final List logs;
    /**
     * Maximum title lines, taken from the SDK layout style setting.
     */
    public final int maxLines;
    /**
     * Whether rows show the read count, from the display settings for this context.
     */
    public final boolean showReadNum;
    /**
     * Whether rows show the duration, from the display settings for this context.
     */
    public final boolean showTimeLong;

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView coverView;
        public TextView readNumView;
        public TextView regionView;
        public FontTextView titleView;
        public TextView timeLongView;

        public LogViewHolder(@NonNull View view) {
            super(view);
            this.coverView = (CornerImageView) view.findViewById(R.id.time_line_log_cover);
            this.titleView = (FontTextView) view.findViewById(R.id.time_line_log_title);
            this.regionView = (TextView) view.findViewById(R.id.time_line_log_region);
            this.readNumView = (TextView) view.findViewById(R.id.time_line_log_num);
            this.timeLongView = (TextView) view.findViewById(R.id.time_line_log_time_long);
        }
    }

    public TimeLineLogAdapter(List list, Context context, String defaultCover) {
        this.logs = list;
        this.context = context;
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        this.showReadNum = ShowSettings.isVideoRead(context);
        this.showTimeLong = ShowSettings.isVideoTimeLong(context);
        this.defaultCover = defaultCover;
    }

    @Override
    public int getItemCount() {
        return this.logs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        final Article article = (Article) this.logs.get(position);
        // Cover choice falls through three levels: the article's own cover, then the group's
        // default cover, then the loading placeholder resource. The placeholder also serves as the
        // loading and error image in both loader calls.
        if (TextUtils.isEmpty(article.getCovers())) {
            if (TextUtils.isEmpty(this.defaultCover)) {
                holder.coverView.setImageResource(com.selveno.bdviews.R.mipmap.pic_loading);
            } else {
                ImageLoader.load(this.context, this.defaultCover, holder.coverView,
                        com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            }
        } else {
            ImageLoader.load(this.context, article.getCovers(), holder.coverView,
                    com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        }
        holder.titleView.setMaxLines(this.maxLines);
        holder.titleView.setText(article.getTitle());
        if (this.showReadNum) {
            // readedNum is unboxed here, so this path expects a non-null count.
            holder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum().longValue()));
        } else {
            holder.readNumView.setVisibility(View.GONE);
        }
        if (this.showTimeLong) {
            // timeLong is treated as milliseconds when formatted as a duration.
            holder.timeLongView.setText(
                    TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS));
        } else {
            holder.timeLongView.setVisibility(View.GONE);
        }
        // A null source becomes empty text, so a recycled row doesn't keep another article's
        // source.
        holder.regionView.setText(
                article.getSource() != null ? article.getSource() : "");
        // The listener captures this row's article and is replaced on each bind, so a recycled
        // view opens the article it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.selveno.bdarticles.ArticleRouter.openArticle(article, context);
            }
        });
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new LogViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.time_line_log_item, viewGroup, false));
    }
}
