/*
 * Renders a list of Article objects in a RecyclerView using five row layouts and three holder
 * classes. getItemViewType turns each article's type and style into a layout resource ID, and
 * onCreateViewHolder uses that same ID both to inflate and to pick the holder. onBindViewHolder
 * fills title, source, date and read count the same way in each branch, sizes and loads cover
 * images, and routes clicks to ArticleRouter.openArticle. Title styling and the date and
 * read-count flags are fixed at construction. screenWidth, selectedId and the list can change
 * later, and their setters trigger a full rebind.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import app.sync.ShowSettings;

import account.AccountInfo;
import d2.ArticleReadEvent;

import display.DensityUtil;

import java.util.List;

import clipboard.ClipboardUtil;

import ui.ThemeManager;

import format.TimeFormatter;

import image.ImageLoader;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of Article objects, held by reference rather than copied, so appendArticles and
     * clearArticles change the caller's list. It must be non-null because getItemCount reads its
     * size.
     */
    public List articles;
    public int screenWidth;
    public final Context context;
    public final boolean showDate;
    public final boolean showReadNum;
    /**
     * Line limit applied to every title view, read once from ArticleSdkConfig's layout style.
     */
    public final int maxLines;
    public final int textColor;
    /**
     * Passed to TextView.setTextSize, which treats the value as sp.
     */
    public final float textSize;
    /**
     * Account ID used only by the no-image branch to mark a row selected. It stays null if no
     * cached entry qualifies, and becomes an empty string after updateSelectedId sees a non-zero
     * status.
     */
    public String selectedId;

    /**
     * Takes the date and read-count flags from the caller. The other constructors read them from
     * ShowSettings.
     */
    public ArticleAdapter(List articles, Activity context, boolean showDate, boolean showReadNum) {
        super();
        this.articles = articles;
        this.context = context;
        this.showDate = showDate;
        this.showReadNum = showReadNum;
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        this.textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
        // A font scale of 0 or less falls back to the integer resource. For example, a scale of 0
        // uses defaultSpecialSize.
        this.textSize = ThemeManager.getInstance().getFontScale() > 0? ThemeManager.getInstance().getFontScale(): context.getResources().getInteger(R.integer.defaultSpecialSize);
        screenWidth = DensityUtil.getScreenWidth(context);
        // Must run after context is assigned, because the lookup needs it.
        initSelectedId();
    }

    public ArticleAdapter(List articles, Activity context) {
        super();
        this.articles = articles;
        this.context = context;
        this.showDate = ShowSettings.isArtTime(context);
        this.showReadNum = ShowSettings.isArtRead(context);
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        this.textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
        this.textSize = ThemeManager.getInstance().getFontScale() > 0? ThemeManager.getInstance().getFontScale(): context.getResources().getInteger(R.integer.defaultSpecialSize);
        screenWidth = DensityUtil.getScreenWidth(context);
        initSelectedId();
    }

    /**
     * Accepts any Context and takes the screen width from the caller instead of measuring it.
     */
    public ArticleAdapter(List articles, Context context, int screenWidth) {
        super();
        this.articles = articles;
        this.context = context;
        this.showDate = ShowSettings.isArtTime(context);
        this.showReadNum = ShowSettings.isArtRead(context);
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        this.textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
        this.textSize = ThemeManager.getInstance().getFontScale() > 0? ThemeManager.getInstance().getFontScale(): context.getResources().getInteger(R.integer.defaultSpecialSize);
        this.screenWidth = screenWidth;
        initSelectedId();
    }

    /**
     * A null batch is ignored. Otherwise the batch is appended and every row is rebound rather
     * than just the new range.
     */
    public void appendArticles(List articles) {
        if( articles == null ){
            return;
        }
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * 清空文章列表数据
     */
    public void clearArticles() {
        // No change event is sent here, so the caller must notify the adapter afterwards.
        this.articles.clear();
    }

    public List getArticles() {
        return articles;
    }

    /**
     * Sets selectedId only when a cached entry exists and its status is 0. Otherwise the current
     * value is kept. The method is final, so subclasses cannot change what the constructors run.
     */
    public final void initSelectedId() {
        AccountInfo accountInfo = UrlRouter.getCacheEntry(context);
        if (null != accountInfo && accountInfo.getStatus() == 0) {
            selectedId = accountInfo.getId();
        }
    }

    /**
     * A fresh FontTextView is built on every bind. Titles longer than maxLines end in an ellipsis.
     */
    public final TextView createTitleView(String title){
        TextView titleView = new FontTextView(context);
        titleView.setMaxLines(maxLines);
        titleView.setTextSize(textSize);
        titleView.setTextColor(textColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        return titleView;
    }

    /**
     * Replaces the reference outright, so later appends go into the new caller-owned list.
     */
    public void setArticles(List articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        Article art = (Article) articles.get(position);
        if( art.getType() == 2|| art.getType() == 9 ) {
            return R.layout.article_video;
        }else {
            int styleNum = art.getStyle() == null ? 0 : art.getStyle();
            switch (styleNum) {
                case 1:
                    return R.layout.article_small_pic;
                case 2:
                    return R.layout.article_long_pic;
                case 3:
                    return R.layout.article_three_pic;
                case 4:
                    return R.layout.article_video;
                default:
                    return R.layout.article_no_pic;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType can be inflated directly only because getItemViewType returns layout IDs.
        View layout = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;
        // The small, long and video layouts all use SingleImageViewHolder, so each must contain
        // the view IDs that holder looks up.
        if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            holder = new SingleImageViewHolder(layout);
        } else if (viewType == R.layout.article_three_pic) {
            holder = new ThreeImageViewHolder(layout);
        } else {
            holder = new NoImageViewHolder(layout);
        }
        return holder;
    }

    /**
     * Cover sizes are derived from screenWidth during binding, so all rows are rebound after a
     * width change.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        this.notifyDataSetChanged();
    }

    /**
     * accountInfo must be non-null. A non-zero status replaces the ID with an empty string, which
     * clears the highlight on rows whose ID is non-empty.
     */
    public void updateSelectedId(AccountInfo accountInfo) {
        if (accountInfo.getStatus() == 0) {
            this.selectedId = accountInfo.getId();
        } else {
            this.selectedId = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that bumps only the first article whose ID matches, then redraws just that row.
     * The event's article ID must be non-null because equals is called on it.
     */
    public void incrementReadedNum(ArticleReadEvent event) {
        for (int i = 0; i < articles.size(); i++) {
            Article article = (Article) articles.get(i);
            if (event.getArticleId().equals(((Article)articles.get(i)).getId())) {
                article.increaseReadedNum();
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article article = (Article) articles.get(position);
        if (holder instanceof SingleImageViewHolder) {
            SingleImageViewHolder singleImageViewHolder = (SingleImageViewHolder) holder;
            singleImageViewHolder.titleContainer.removeAllViews();
            singleImageViewHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();
            // An empty or missing source falls back to the author.
            if (source == null || TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            // The source view is hidden when neither source nor author has text.
            if (source != null && !"".equals(source)) {
                singleImageViewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
                singleImageViewHolder.sourceView.setVisibility(View.VISIBLE);
            } else {
                singleImageViewHolder.sourceView.setVisibility(View.GONE);
            }
            // When dates are off, the view is hidden. A missing pubtime keeps the view but blanks
            // its text.
            if (this.showDate) {
                if (article.getPubtime() != null) {
                    singleImageViewHolder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                } else {
                    singleImageViewHolder.dateView.setText("");
                }
            } else {
                singleImageViewHolder.dateView.setVisibility(View.GONE);
            }
            if (this.showReadNum) {
                if (article.getReadedNum() != null) {
                    // A non-null count is formatted and given the 阅读 suffix.
                    singleImageViewHolder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    singleImageViewHolder.readNumView.setText("");
                }
            } else {
                singleImageViewHolder.readNumView.setVisibility(View.GONE);
            }
            // Video types and style 2 get a full-width cover: screen width less 24dp, with height
            // from the picture's aspect ratio. For example, on a 1080px screen at density 3 the
            // width is 1008px, and an 800x600 picture gives 1008*600/800 = 756px.
            if (article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2) {
                ViewGroup.LayoutParams layoutParams = singleImageViewHolder.coverView.getLayoutParams();
                layoutParams.width = screenWidth - DensityUtil.dp2px(context, 24f);
                if (article.getPicWidth() != null && article.getPicHeight() != null) {
                    // The ratio is applied in dp, and the result is converted back to px.
                    layoutParams.height = DensityUtil.dp2px(context, (float) (DensityUtil.px2dp(context, layoutParams.width * 1.0f) * article.getPicHeight() / article.getPicWidth()));
                } else {
                    // Without picture dimensions, a 16:9 frame is used. At a 1008px width this
                    // gives 567px.
                    layoutParams.height = DensityUtil.dp2px(context, DensityUtil.px2dp(context, layoutParams.width * 1.0f) * 9 / 16);
                }
                ImageLoader.load(context, article.getCovers(), singleImageViewHolder.coverView, com.selveno.bdbase.R.mipmap.pic_loading, 6);
            } else {
                // Small-picture rows keep the cover size set by their layout.
                ImageLoader.load(context, article.getCovers(), singleImageViewHolder.coverView, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            }
            // A new listener is created on each bind and captures this position's article, so
            // recycled rows open the right item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(article, context);
                }
            });
        } else if (holder instanceof ThreeImageViewHolder) {
            ThreeImageViewHolder threeImageViewHolder = (ThreeImageViewHolder) holder;
            threeImageViewHolder.titleContainer.removeAllViews();
            threeImageViewHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();
            if (source == null || TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !"".equals(source)) {
                threeImageViewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
                threeImageViewHolder.sourceView.setVisibility(View.VISIBLE);
            } else {
                threeImageViewHolder.sourceView.setVisibility(View.GONE);
            }
            if (this.showDate) {
                if (article.getPubtime() != null) {
                    threeImageViewHolder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                } else {
                    threeImageViewHolder.dateView.setText("");
                }
            } else {
                threeImageViewHolder.dateView.setVisibility(View.GONE);
            }
            if (this.showReadNum) {
                // Negative counts blank the text in this branch.
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    threeImageViewHolder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    threeImageViewHolder.readNumView.setText("");
                }
            } else {
                threeImageViewHolder.readNumView.setVisibility(View.GONE);
            }

            // Empty strings are passed for any slot without a cover, so all three image views are
            // still loaded.
            String img1 = "";
            String img2 = "";
            String img3 = "";
            if (article.getCovers() != null) {
                // Covers are a comma-separated string. For example, "a,b" fills the first two
                // slots and leaves the third empty.
                String[] covers = article.getCovers().split(",");
                img1 = covers.length > 0 ? covers[0] : "";
                img2 = covers.length > 1 ? covers[1] : "";
                img3 = covers.length > 2 ? covers[2] : "";
            }
            // Three equal tiles share the width less 36dp, with a 4:3 shape. On a 1080px screen at
            // density 3 this gives (1080-108)/3 = 324px wide and 243px tall.
            final int imageWidth = (screenWidth - DensityUtil.dp2px(context, 36f)) / 3;
            final int imageHeight = DensityUtil.dp2px(context, DensityUtil.px2dp(context, imageWidth * 1.0f) * 3 / 4f);
            // One layout-params reference is reused for each image in turn. Each one is written
            // back with setLayoutParams so the new size is applied.
            ViewGroup.LayoutParams layoutParams = threeImageViewHolder.firstCover.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            threeImageViewHolder.firstCover.setLayoutParams(layoutParams);
            layoutParams = threeImageViewHolder.secondCover.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            threeImageViewHolder.secondCover.setLayoutParams(layoutParams);
            layoutParams = threeImageViewHolder.thirdCover.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            threeImageViewHolder.thirdCover.setLayoutParams(layoutParams);
            ImageLoader.load(context, img1, threeImageViewHolder.firstCover, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            ImageLoader.load(context, img2, threeImageViewHolder.secondCover, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            ImageLoader.load(context, img3, threeImageViewHolder.thirdCover, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(article, context);
                }
            });
        } else {
            NoImageViewHolder noImageViewHolder = (NoImageViewHolder) holder;
            noImageViewHolder.titleContainer.removeAllViews();
            noImageViewHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();
            // Same source-to-author fallback as in the other branches.
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !"".equals(source)) {
                noImageViewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
                noImageViewHolder.sourceView.setVisibility(View.VISIBLE);
            } else {
                noImageViewHolder.sourceView.setVisibility(View.GONE);
            }
            if (this.showDate) {
                if (article.getPubtime() != null) {
                    noImageViewHolder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                } else {
                    noImageViewHolder.dateView.setText("");
                }
            } else {
                noImageViewHolder.dateView.setVisibility(View.GONE);
            }
            if (this.showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    noImageViewHolder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    noImageViewHolder.readNumView.setText("");
                }
            } else {
                noImageViewHolder.readNumView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(article, context);
                }
            });
            // Only no-image rows show selection. They are compared against selectedId, so the
            // article ID must be non-null.
            holder.itemView.setSelected(article.getId().equals(selectedId));
        }
    }

    /**
     * Caches the text views shared by all three row shapes, looked up once when the holder is
     * created.
     */
    public static class NoImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public NoImageViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
        }
    }

    /**
     * Adds the single cover view, found under the image ID.
     */
    public static class SingleImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView coverView;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            coverView = itemView.findViewById(R.id.image);
        }
    }


    /**
     * Adds the three cover tiles that the binder sizes to equal widths.
     */
    public static class ThreeImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public LinearLayout imageList;
        public NiceImageView firstCover;
        public NiceImageView secondCover;
        public NiceImageView thirdCover;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            imageList = itemView.findViewById(R.id.imglist);
            firstCover = itemView.findViewById(R.id.image1);
            secondCover = itemView.findViewById(R.id.image2);
            thirdCover = itemView.findViewById(R.id.image3);
        }
    }
}
