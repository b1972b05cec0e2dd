/*
 * Lists recommended articles in picture or no-picture layouts, each in a dark or light variant,
 * and opens the article through ArticleRouter on row click. getItemViewType picks the layout kind
 * from the article style, and onCreateViewHolder combines it with darkMode to choose one of four
 * layouts. Display settings are read once in the constructor: date and read-count visibility,
 * title line limit, colour and size. A changed setting therefore takes effect only in a new
 * adapter. Each bind rebuilds the title view and shows or hides read count, source and date for
 * that article.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import clipboard.ClipboardUtil;

import format.TimeFormatter;

import image.ImageLoader;

import ui.ThemeManager;

public class ContentCommendAdapter extends RecyclerView.Adapter<ContentCommendAdapter.ContentViewHolder> {
    private final boolean darkMode;
    private final Context context;
    /**
     * Must be non-null, as neither the constructor nor setItems checks it and getItemCount calls
     * size() on it.
     */
    private List items;
    private final boolean showDate;
    private final boolean showReadNum;
    /**
     * The maximum number of title lines comes from the SDK layout style value and applies to every
     * title.
     */
    private final int maxLines;
    private final int textColor;
    private final float textSize;

    public ContentCommendAdapter(Context context, List items,boolean darkMode) {
        this.context = context;
        this.items = items;
        this.darkMode = darkMode;
        showDate = ShowSettings.isArtTime(context);
        showReadNum = ShowSettings.isArtRead(context);
        maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
        // A font scale above zero becomes the title text size; zero or less falls back to the
        // defaultSpecialSize integer resource.
        if(ThemeManager.getInstance().getFontScale() > 0){
            textSize = ThemeManager.getInstance().getFontScale();
        }else{
            textSize = context.getResources().getInteger(R.integer.defaultSpecialSize);
        }
    }

    /**
     * Title views are built in code as FontTextView. Line spacing adds 23 with multiplier 1, and
     * text past maxLines lines ends in an ellipsis.
     */
    private TextView createTitleView(String title){
        TextView textView = new FontTextView(context);
        textView.setMaxLines(maxLines);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setLineSpacing(23F,1F);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        return textView;
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        final Article article = (Article) items.get(position);
        // Removing old views first keeps a recycled holder from stacking a new title on each bind.
        holder.titleContainer.removeAllViews();
        holder.titleContainer.addView(createTitleView(article.getTitle()));
        // Read count shows only when the setting is on and the article has a value; the formatted
        // count is followed by a fixed suffix label.
        if(showReadNum && article.getReadedNum() != null){
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
        }else{
            holder.readCountText.setVisibility(View.GONE);
        }
        // Source is hidden when null or empty, so a recycled row does not keep an earlier
        // article's source.
        if(article.getSource() != null && !TextUtils.isEmpty(article.getSource())){
            holder.sourceText.setVisibility(View.VISIBLE);
            holder.sourceText.setText(ClipboardUtil.formatSource(article.getSource())  );
        }else{
            holder.sourceText.setVisibility(View.GONE);
        }
        if(showDate && article.getPubtime() != null){
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(TimeFormatter.format(article.getPubtime()));
        }else{
            holder.dateText.setVisibility(View.GONE);
        }
        // The cover loads only for a non-zero style with a non-empty covers string, and only the
        // first comma-separated entry is used; for example, "a.jpg,b.jpg" loads "a.jpg".
        if (article.getCovers() != null && article.getStyle() != 0
                && !TextUtils.isEmpty(article.getCovers())){
            String image = article.getCovers().split(",")[0];
            ImageLoader.load(context,image,holder.cover,com.selveno.bdbase.R.mipmap.pic_loading,com.selveno.bdbase.R.mipmap.pic_loading);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle(article,context);
            }
        });
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1, the style 0 case, inflates the no-picture layout. darkMode swaps in the dark
        // variant of whichever layout is chosen.
        if(viewType == 1){
            int layoutId = R.layout.element_content_list_nopic_item;
            if(darkMode){
                layoutId = R.layout.element_content_list_nopic_dark_item;
            }
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
        }else{
            int layoutId = R.layout.element_content_list_item;
            if(darkMode){
                layoutId = R.layout.element_content_list_dark_item;
            }
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
        }
        return new ContentViewHolder(view);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Style 0 articles have no cover and use the no-picture layout (type 1)
    @Override
    public int getItemViewType(int position){
        Article article = (Article) items.get(position);
        if(article.getStyle() != 0){
            return 0;
        }else{
            return 1;
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;
        public LinearLayout titleContainer;
        public TextView sourceText;
        public TextView dateText;
        public TextView readCountText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            titleContainer = itemView.findViewById(R.id.title);
            sourceText = itemView.findViewById(R.id.source);
            dateText = itemView.findViewById(R.id.date);
            readCountText = itemView.findViewById(R.id.readnum);
        }
    }
}
