/*
 * Feeds a RecyclerView with a mixed list of articles and embeddable elements, and picks one of six
 * layouts for each row. getItemViewType returns a layout resource id, onCreateViewHolder inflates
 * that id and picks one of four holder classes, and onBindViewHolder branches on the holder class
 * to fill it. Display options (date, read count, title line limit, text colour and size) are read
 * once in the constructor and shared by all rows. screenWidth can change later and sets image
 * sizes at bind time. Element rows build their view through the shared ElementPresenter and keep
 * it on the item for reuse.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import c2.ElementPresenter;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.sync.ShowSettings;
import ui.ThemeManager;
import clipboard.ClipboardUtil;
import format.TimeFormatter;
import image.ImageLoader;

public class ArticleElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both Element rows and Article rows, and the runtime class of each item decides its
     * layout. Any other kind of object placed here makes getItemViewType fail on the Article cast.
     */
    public final List articles = new ArrayList();
    public final Activity activity;
    /**
     * Read once for each adapter, together with showReadNum, so every row takes the same branch
     * for date and read count. A view hidden with GONE is therefore never needed visible by a
     * later row in the same holder.
     */
    public final boolean showDate;
    public final boolean showReadNum;
    public final int textColor;
    public final float textSize;
    /**
     * Taken from the SDK layout style setting and used as the title's maximum line count.
     */
    public final int maxTitleLines;
    public final ElementPresenter elementRenderer;
    /**
     * Pixel width used to size cover images at bind time. setScreenWidth updates it and rebinds
     * every row.
     */
    public int screenWidth;
    /**
     * When true, rows show the media name as the source, with no fallback to the author.
     */
    public boolean useMediaName = false;

    public ArticleElementAdapter(Activity activity) {
        // By default a row shows its source and falls back to the author, not the media name.
        this(activity, false);
    }

    public ArticleElementAdapter(Activity activity, boolean useMediaName) {
        this.activity = activity;
        showDate = ShowSettings.isArtTime(activity);
        showReadNum = ShowSettings.isArtRead(activity);
        this.useMediaName = useMediaName;
        maxTitleLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        textColor = ResourcesCompat.getColor(activity.getResources(), R.color.gray_3, activity.getTheme());

        // Falls back to the default size when no font scale is set
        textSize = ThemeManager.getInstance().getFontScale() > 0 ? ThemeManager.getInstance().getFontScale() : activity.getResources().getInteger(R.integer.defaultSpecialSize);
        // One presenter serves all element rows: addElement feeds its element list, and container
        // binds ask it to build views.
        elementRenderer = new ElementPresenter();
        screenWidth = DensityUtil.getScreenWidth(activity);
    }



    /**
     * Built fresh on every bind and placed into the holder's title LinearLayout. Titles longer
     * than maxTitleLines end with an ellipsis.
     */
    private TextView createTitleView(String title) {
        TextView titleView = new FontTextView(activity);
        titleView.setMaxLines(maxTitleLines);
        titleView.setTextSize(textSize);
        titleView.setTextColor(textColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        return titleView;
    }

    /**
     * Appends after the current rows and reports only the new range; for example, 20 rows plus a
     * batch of 10 notifies positions 20 to 29. An empty batch changes nothing and sends no notice.
     * A null batch adds nothing and only notifies a change at index articles.size(), one past the
     * last row.
     */
    public void appendItems(List art) {
        if (art == null) {
            notifyItemChanged(articles.size());
            return;
        }
        int start = articles.size();
        articles.addAll(art);
        if (art.size() > 0) {
            notifyItemRangeInserted(start, art.size());
        }
    }


    /**
     * Returns the adapter's own backing list, so changes made through it reach the screen only
     * after a notify call.
     */
    public List getItems() {
        return this.articles;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect the rows. Passing null throws a NullPointerException from addAll after the list
     * has already been cleared.
     */
    public void setItems(List article) {
        articles.clear();
        articles.addAll(article);
        notifyDataSetChanged();
    }

    /**
     * Image widths and heights are computed from screenWidth inside onBindViewHolder, so every row
     * is rebound to resize.
     */
    public void setScreenWidth(int width) {
        screenWidth = width;
        notifyDataSetChanged();
    }

    /**
     * Adds to the presenter's element list rather than to articles, so the row count stays the
     * same while all rows are rebound.
     */
    public void addElement(Object e) {
        elementRenderer.getElements().add(e);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    // The layout resource id doubles as the view type
    @Override
    public int getItemViewType(int position) {
        // Element items get the container layout, and every other item must be an Article.
        Object item = articles.get(position);

        if (item instanceof Element) {
            return R.layout.article_element_container;
        }
        Article article = (Article) articles.get(position);

        // Types 2 and 9 use the video layout whatever their style. For example, a type 9 article
        // with style 3 still gets article_video and therefore a SmallPicHolder.
        if ((Integer) article.getType() == 2 || (Integer) article.getType() == 9) {
            return R.layout.article_video;
        }
        // A null style counts as 0, and styles outside 0 to 4 fall through to the no-picture
        // layout below.
        int formatType = article.getStyle() == null ? 0 : (int) article.getStyle();
        switch (formatType) {
            case 0:
                return R.layout.article_no_pic;
            case 1:
                return R.layout.article_small_pic;
            case 2:
                return R.layout.article_long_pic;
            case 3:
                return R.layout.article_three_pic;
            case 4:
                return R.layout.article_video;
        }
        return R.layout.article_no_pic;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // Holders are matched by class, and SmallPicHolder serves the small, long and video
        // layouts, so those three layouts share one binding path.
        if (v instanceof ContainerHolder) {
            ContainerHolder holder = (ContainerHolder) v;
            // Clearing first keeps a recycled holder from showing the previous row's element view,
            // or staying hidden after a row that had none.
            holder.container.removeAllViews();
            v.itemView.setVisibility(View.VISIBLE);

            // Rows given the container layout are bound as ElementWithView, so element rows must
            // be of that class.
            ElementWithView art = (ElementWithView) articles.get(position);
            // The element's view is built once and stored on the item, so later binds reuse it
            // instead of calling the presenter again.
            if (art.getView() == null) {
                // Without a config there is nothing to build, so the row stays hidden but still
                // holds its position in the list.
                if (art.getConfig() != null) {
                    View view = elementRenderer.createContentView(art, activity, holder.container);
                    // A null view from the presenter also hides the row. Nothing is cached in that
                    // case, so the next bind of this position asks the presenter again.
                    if (view == null) {
                        v.itemView.setVisibility(View.GONE);
                        return;
                    }
                    art.setView(view);
                    holder.container.addView(view);
                } else {
                    v.itemView.setVisibility(View.GONE);
                }
            } else {
                // A View can have only one parent, and addView throws if the child already has
                // one. The cached view is therefore detached from the container it was last shown
                // in.
                if (art.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) art.getView().getParent()).removeView(art.getView());
                }
                holder.container.addView(art.getView());
            }
        } else if (v instanceof SmallPicHolder) {
            Article article = (Article) articles.get(position);
            SmallPicHolder holder = (SmallPicHolder) v;
            // The title container is emptied before the new title view goes in; otherwise a
            // recycled row would stack titles.
            holder.title.removeAllViews();
            holder.title.addView(createTitleView(article.getTitle()));
            String source = article.getSource();

            // With useMediaName the media name is used even when it is empty. Otherwise an empty
            // or null source falls back to the author.
            if (useMediaName) {
                source = article.getMediaName();
            } else {
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }
            }

            // Visibility is set in both branches because a recycled row may have hidden this view
            // for an earlier article.
            if (source == null || "".equals(source)) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.source.setText(ClipboardUtil.formatSource(source));
            }

            if (showDate) {
                holder.date.setText(TimeFormatter.format(article.getPubtime()));
            } else {
                holder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    // Only a positive count is shown, as the formatted number followed by a fixed
                    // suffix. Zero or null leaves the text empty but keeps the view in place.
                    holder.readNum.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    holder.readNum.setText("");
                }
            } else {
                holder.readNum.setVisibility(View.GONE);
            }
            // Video types and style 2 get a full-width cover: the screen width minus 24dp. Its
            // height keeps the picture's aspect ratio, or 16:9 when either dimension is missing.
            if (article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2) {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                int width = screenWidth - DensityUtil.dp2px(activity, 24);
                layoutParams.width = width;
                if (article.getPicWidth() == null || article.getPicHeight() == null) {
                    // Example at density 3 on a 1080px screen: 24dp is 72px, so width is 1008px or
                    // 336dp. Height is 336 × 9 / 16 = 189dp, set as 567px.
                    layoutParams.height = DensityUtil.dp2px(activity, DensityUtil.px2dp(activity, layoutParams.width * 1.0f) * 9 / 16);
                } else {
                    // With a known 800×600 picture, the same width gives a height of 336 × 600 /
                    // 800 = 252dp, or 756px.
                    layoutParams.height = DensityUtil.dp2px(activity, (float) (DensityUtil.px2dp(activity, layoutParams.width * 1.0f) * article.getPicHeight() / article.getPicWidth()));
                }
                ImageLoader.load(activity, article.getCovers(), holder.image, R.mipmap.pic_loading, 6);
            } else {
                // Other small-picture rows keep the image size from their layout. This call
                // differs from the full-width one only in its last loader argument.
                ImageLoader.load(activity, article.getCovers(), holder.image, R.mipmap.pic_loading, 4);
            }
            // The listener is replaced on every bind, so a recycled row opens the article now
            // bound to it.
            v.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleRouter.openArticle(article, activity);
                }
            });
        } else if (v instanceof ThreePicHolder) {
            Article article = (Article) articles.get(position);
            ThreePicHolder holder = (ThreePicHolder) v;
            holder.title.removeAllViews();
            holder.title.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            if (useMediaName) {
                source = article.getMediaName();
            } else {
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }
            }
            if (source == null || "".equals(source)) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.source.setText(ClipboardUtil.formatSource(source));
            }

            if (showDate) {
                holder.date.setText(TimeFormatter.format(article.getPubtime()));
            } else {
                holder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    holder.readNum.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    holder.readNum.setText("");
                }
            } else {
                holder.readNum.setVisibility(View.GONE);
            }

            // Missing covers stay empty strings, so all three loader calls below still run when
            // fewer than three URLs are given.
            String img1 = "";
            String img2 = "";
            String img3 = "";

            if (article.getCovers() != null) {
                // Covers is a comma-separated list, and only its first three entries are used; for
                // example, "a,b" gives img1 a, img2 b and an empty img3.
                String[] imgs = article.getCovers().split(",");
                if (imgs.length > 0) {
                    img1 = imgs[0];
                }
                if (imgs.length > 1) {
                    img2 = imgs[1];
                }
                if (imgs.length > 2) {
                    img3 = imgs[2];
                }
            }

            // Three equal 4:3 tiles share the width left after 36dp is taken off. At density 3 on
            // a 1080px screen, 36dp is 108px, so each tile is (1080 − 108) / 3 = 324px, or 108dp,
            // wide. Each is 108 × 3 / 4 = 81dp, or 243px, high.
            int picWidth = (screenWidth - DensityUtil.dp2px(activity, 36)) / 3;
            int picHeight = DensityUtil.dp2px(activity, DensityUtil.px2dp(activity, picWidth * 1.0f) * 3 / 4);

            ViewGroup.LayoutParams layoutParams = holder.image1.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            holder.image1.setLayoutParams(layoutParams);
            layoutParams = holder.image2.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            holder.image2.setLayoutParams(layoutParams);
            layoutParams = holder.image3.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            holder.image3.setLayoutParams(layoutParams);

            ImageLoader.load(activity, img1, holder.image1, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, img2, holder.image2, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, img3, holder.image3, R.mipmap.pic_loading, 4);
            v.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleRouter.openArticle(article, activity);
                }
            });
        } else {
            // Any holder that is not one of the classes above is a NoPicHolder, which has no
            // image, so only the title, source, date and read count are bound.
            Article article = (Article) articles.get(position);
            NoPicHolder holder = (NoPicHolder) v;
            holder.title.removeAllViews();
            holder.title.addView(createTitleView(article.getTitle()));
            String source = article.getSource();

            if (useMediaName) {
                source = article.getMediaName();
            } else {
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article.getAuthor();
                }
            }

            if (source == null || "".equals(source)) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.source.setText(ClipboardUtil.formatSource(source));
            }

            if (showDate) {
                holder.date.setText(TimeFormatter.format(article.getPubtime()));
            } else {
                holder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    holder.readNum.setText(ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    holder.readNum.setText("");
                }
            } else {
                holder.readNum.setVisibility(View.GONE);
            }
            v.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleRouter.openArticle(article, activity);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id chosen by getItemViewType, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType == R.layout.article_element_container) {
            return new ContainerHolder(view);
        } else {
            // These three layouts must all provide title, source, date, readnum and image ids,
            // because one holder class reads them.
            if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
                return new SmallPicHolder(view);
            } else if (viewType == R.layout.article_three_pic) {
                return new ThreePicHolder(view);
            } else {
                return new NoPicHolder(view);
            }
        }
    }


    /**
     * Holds the LinearLayout that receives an element's built or cached view.
     */
    public static class ContainerHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public ContainerHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public static class SmallPicHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public NiceImageView image;

        public SmallPicHolder(View itemView) {
            super(itemView);
            title = (LinearLayout) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
            date = (TextView) itemView.findViewById(R.id.date);
            readNum = (TextView) itemView.findViewById(R.id.readnum);
            image = (NiceImageView) itemView.findViewById(R.id.image);
        }
    }

    public static class NoPicHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public NoPicHolder(View itemView) {
            super(itemView);
            title = (LinearLayout) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
            date = (TextView) itemView.findViewById(R.id.date);
            readNum = (TextView) itemView.findViewById(R.id.readnum);
        }
    }


    /**
     * Wraps the three-picture layout; image1 to image3 are resized to a third of the usable width
     * on every bind.
     */
    public static class ThreePicHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public LinearLayout imageList;
        public NiceImageView image1;
        public NiceImageView image2;
        public NiceImageView image3;


        public ThreePicHolder(View itemView) {
            super(itemView);
            title = (LinearLayout) itemView.findViewById(R.id.title);
            source = (TextView) itemView.findViewById(R.id.source);
            date = (TextView) itemView.findViewById(R.id.date);
            readNum = (TextView) itemView.findViewById(R.id.readnum);
            imageList = (LinearLayout) itemView.findViewById(R.id.imglist);
            image1 = (NiceImageView) itemView.findViewById(R.id.image1);
            image2 = (NiceImageView) itemView.findViewById(R.id.image2);
            image3 = (NiceImageView) itemView.findViewById(R.id.image3);
        }
    }
}
