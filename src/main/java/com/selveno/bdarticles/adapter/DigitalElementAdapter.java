/*
 * Feeds a RecyclerView with a mixed list that holds both prebuilt elements and articles, and uses
 * each row's layout resource id as its view type. getItemViewType maps an item to a layout,
 * onCreateViewHolder inflates that same id and picks a holder class for it, and onBindViewHolder
 * dispatches on the holder class to fill the row. Display settings are read once in the
 * constructor and shared by every bind. The items list is the only source for positions, so
 * callers change it through appendItems or setItems so that the matching notify call fires.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import c2.ElementPresenter;
import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import display.DensityUtil;
import clipboard.ClipboardUtil;
import format.TimeFormatter;
import image.ImageLoader;
import ui.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class DigitalElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the inflation context for created views and as the context for density, image
     * loading and article routing.
     */
    public final Activity activity;
    /**
     * Read once at construction, so every holder of this adapter takes the same branch in the
     * pub-time blocks of onBindViewHolder.
     */
    public final boolean showPubtime;
    public final boolean isCompact;
    public String channelId;
    /**
     * Comes from the SDK's layout style and is applied as the title's maximum line count in
     * createTitleView.
     */
    public final int maxLines;
    public final int grayColor;
    /**
     * Uses the theme's font scale when it is positive and falls back to 17 otherwise, so a zero or
     * negative scale still gives readable titles.
     */
    public final float textSize;
    public boolean useMediaName = false;



    /**
     * Builds the content views for element rows and owns its own element list, separate from
     * items.
     */
    public final ElementPresenter elementRenderer;

    /**
     * Raw list holding both ElementWithView and Article objects; getItemViewType and
     * onBindViewHolder cast by type, so any other object here fails at bind time.
     */
    public final List items = new ArrayList<>();

    public DigitalElementAdapter(Activity activity, String channelId){
        this.activity = activity;
        showPubtime = ShowSettings.isArtTime(activity);
        isCompact = ShowSettings.isArtRead(activity);
        this.channelId = channelId;
        maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        grayColor = ResourcesCompat.getColor(activity.getResources(), com.selveno.bdviews.R.color.gray_3, activity.getTheme());
        textSize = ThemeManager.getInstance().getFontScale() > 0 ? ThemeManager.getInstance().getFontScale() : 17;
        elementRenderer = new ElementPresenter();
    }

    /**
     * Builds a fresh title view on every bind. The callers clear titleLayout first, so a recycled
     * row shows one title, not a stack of them.
     */
    private TextView createTitleView(String title) {
        TextView textView = new FontTextView(activity);
        textView.setMaxLines(maxLines);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        return textView;
    }
    /**
     * A null list leaves items untouched and only notifies a change at the index equal to the
     * current size. A non-empty list is appended and announced as a range starting at the old
     * size: with 10 items and 5 added, rows 10 to 14 are inserted. An empty list changes nothing
     * and fires no notification.
     */
    public void appendItems(List add) {
        if(null == add)
        {
            notifyItemChanged(items.size());
            return;
        }
        int startIndex = items.size();
        items.addAll(add);
        if(add.size() > 0){
            notifyItemRangeInserted(startIndex, add.size());
        }
    }

    /**
     * Returns the live backing list, so outside edits bypass the adapter's notify calls.
     */
    public List getItems() {
        return  items;
    }

    /**
     * Replaces the whole list and forces a full rebind. Passing null would fail in addAll.
     */
    public void setItems(List add) {
        items.clear();
        items.addAll(add);
        notifyDataSetChanged();
    }

    /**
     * The object goes into the presenter's element list, not into items, so getItemCount is
     * unchanged; the full refresh only rebinds the existing rows.
     */
    public void addElement(Object el) {
        elementRenderer.getElements().add(el);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The returned layout id is inflated directly by onCreateViewHolder, so every id returned here
     * has to be a real layout. Element items are checked first; anything else is cast to Article.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Element) {
            return R.layout.article_element_container;
        }

        Article article = (Article) item;

        // Article types 2 and 9 take the video layout whatever their style, so this check comes
        // before the style switch.
        if (article.getType() == 2 || article.getType() == 9) {
            return R.layout.article_video;
        }

        // A null style counts as 0, which falls to the default no-picture layout. Style 4 shares
        // the video layout with types 2 and 9.
        int _style = article.getStyle() == null ? 0 : article.getStyle().intValue();
        switch (_style) {
            case 1:
                return R.layout.article_small_pic;
            case 2:
                return R.layout.article_long_pic;
            case 3:
                return R.layout.digital_three_pic;
            case 4:
                return R.layout.article_video;
            default:
                return R.layout.article_no_pic;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Element rows reuse a cached view when there is one. Otherwise they build a view once and
        // store it on the ElementWithView so later binds skip building it.
        if (holder instanceof ElementViewHolder) {
            ElementViewHolder elementViewHolder = (ElementViewHolder) holder;
            // The container is cleared and the row made visible first because a recycled holder
            // may still hold another element's view or may have been hidden by an earlier bind.
            elementViewHolder.container.removeAllViews();
            holder.itemView.setVisibility(View.VISIBLE);

            ElementWithView elementWithView = (ElementWithView) items.get(position);
            // A missing config, or a presenter that returns no view, hides the row instead of
            // leaving an empty gap with content.
            if (elementWithView.getView() == null) {
                if (elementWithView.getConfig() != null) {
                    View view = elementRenderer.createContentView(elementWithView, activity, elementViewHolder.container);
                    if (view == null) {
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        elementWithView.setView(view);
                        elementViewHolder.container.addView(view);
                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                // An Android view can have only one parent, and addView throws if it already has
                // one. The cached view may still sit in another recycled container, so it is
                // detached first.
                if (elementWithView.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) elementWithView.getView().getParent()).removeView(elementWithView.getView());
                }
                elementViewHolder.container.addView(elementWithView.getView());
            }
        } else if (holder instanceof ArticleViewHolder) {

            // Serves the small-picture, long-picture and video layouts, which all bind through
            // ArticleViewHolder.
            Article article = (Article) items.get(position);
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;

            viewHolder.titleLayout.removeAllViews();
            viewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            // With useMediaName set, the media name is shown even when it is empty. Otherwise an
            // empty source falls back to the author. If the chosen text is still null or empty,
            // the source label is hidden.
            String source = article.getSource();
            if(useMediaName){
                source = article.getMediaName();
            }else if(source == null | TextUtils.isEmpty(source)){
                source = article.getAuthor();
            }
            if(source == null | "".equals(source)) {
                viewHolder.sourceView.setVisibility(View.GONE);
            } else {
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
            }

            // When pub time is on, a zero, negative or null read count clears the text so a
            // recycled row does not keep an old count.
            if (showPubtime) {
                String pubTime = TimeFormatter.format(article.getPubtime());

                viewHolder.dateView.setText(pubTime);
                if(article.getReadedNum() != null && article.getReadedNum() > 0) {
                    viewHolder.readNumView.setText("浏览：" + ClipboardUtil.formatCount(article.getReadedNum()));
                } else {
                    viewHolder.readNumView.setText("");
                }
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
                viewHolder.readNumView.setVisibility(View.GONE);
            }


            // Types 2 and 9 and style 2 get a full-width cover whose height follows the picture,
            // but only when both picture sizes are known. Otherwise the cover keeps its layout
            // size and loads with the other corner argument.
            if((article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2)
                && article.getPicWidth() != null && article.getPicHeight() != null ) {

                // full-width cover, height follows the picture's aspect ratio
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                layoutParams.width = DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 24);
                // The width is converted to dp, scaled by height over width, and converted back.
                // For example, a 1008px slot and a 1600x900 picture give about 1008 * 900 / 1600 ≈
                // 567px.
                layoutParams.height = DensityUtil.dp2px(activity, (float) (DensityUtil.px2dp(activity, layoutParams.width * 1.0f) * article.getPicHeight() / article.getPicWidth()));

                ImageLoader.load(activity, article.getCovers(), viewHolder.imageView, com.selveno.bdbase.R.mipmap.pic_loading, 6);
            } else {
                ImageLoader.load(activity, article.getCovers(), viewHolder.imageView, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            }
            // The listener captures this row's article but reads channelId when tapped, so a later
            // change to channelId affects rows already bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article, activity, channelId);
                }
            });

        } else if(holder instanceof ThreePicViewHolder){

            Article article = (Article) items.get(position);
            ThreePicViewHolder viewHolder = (ThreePicViewHolder) holder;

            viewHolder.titleLayout.removeAllViews();
            viewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            if(useMediaName){
                source = article.getMediaName();
            }else if(source == null | TextUtils.isEmpty(source)){
                source = article.getAuthor();
            }
            if(source == null | "".equals(source)) {
                viewHolder.sourceView.setVisibility(View.GONE);
            } else {
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
            }

            if (showPubtime) {
                String pubTime = TimeFormatter.format(article.getPubtime());

                viewHolder.dateView.setText(pubTime);
                if(article.getReadedNum() != null && article.getReadedNum() > 0) {
                    viewHolder.readNumView.setText("浏览：" + ClipboardUtil.formatCount(article.getReadedNum()));
                } else {
                    viewHolder.readNumView.setText("");
                }
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
                viewHolder.readNumView.setVisibility(View.GONE);;
            }
            String image1 = "";
            String image2 = "";
            String image3 = "";
            // Covers are a comma-separated string. Fewer than three entries leave the missing
            // slots as empty strings, and these are still passed to the loader, so those cells
            // show only the loading placeholder. Entries after the third are ignored.
            if(article.getCovers() != null) {
                String[] images = article.getCovers().split(",");
                image1 = images.length > 0 ? images[0] : "";
                image2 = images.length > 1 ? images[1] : "";
                image3 = images.length > 2 ? images[2] : "";
            }

            // three equal columns with a 4:3 aspect ratio
            int imgWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 36)) / 3;
            int imgHeight = DensityUtil.dp2px(activity,(DensityUtil.px2dp(activity, imgWidth * 1.0f) * 3 / 4));

            // All three cells get the same size on every bind, which keeps the row's columns even
            // whatever size the layout file declares.
            ViewGroup.LayoutParams layoutParams1 = viewHolder.image1View.getLayoutParams();
            layoutParams1.width = imgWidth;
            layoutParams1.height = imgHeight;
            viewHolder.image1View.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = viewHolder.image2View.getLayoutParams();
            layoutParams2.width = imgWidth;
            layoutParams2.height = imgHeight;
            viewHolder.image2View.setLayoutParams(layoutParams2);

            ViewGroup.LayoutParams layoutParams3 = viewHolder.image3View.getLayoutParams();
            layoutParams3.width = imgWidth;
            layoutParams3.height = imgHeight;
            viewHolder.image3View.setLayoutParams(layoutParams3);

            ImageLoader.load(activity, image1, viewHolder.image1View, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, image2, viewHolder.image2View, com.selveno.bdbase.R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, image3, viewHolder.image3View, com.selveno.bdbase.R.mipmap.pic_loading, 4);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article, activity, channelId);
                }
            });

        } else {
            // Reached for every layout not matched above, which in practice is the no-picture
            // layout that onCreateViewHolder maps to NoPicViewHolder.
            Article article = (Article) items.get(position);
            NoPicViewHolder viewHolder = (NoPicViewHolder) holder;
            viewHolder.titleLayout.removeAllViews();
            viewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            if(useMediaName){
                source = article.getMediaName();
            }else if(source == null | TextUtils.isEmpty(source)){
                source = article.getAuthor();
            }


            if(source == null | "".equals(source)) {
                viewHolder.sourceView.setVisibility(View.GONE);
            } else {
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(ClipboardUtil.formatSource(source));
            }

            if (showPubtime) {
                String pubTime = TimeFormatter.format(article.getPubtime());

                viewHolder.dateView.setText(pubTime);
                if(article.getReadedNum() != null && article.getReadedNum() > 0) {
                    viewHolder.readNumView.setText("浏览：" + ClipboardUtil.formatCount(article.getReadedNum()) + "阅读");
                } else {
                    viewHolder.readNumView.setText("");
                }
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
                viewHolder.readNumView.setVisibility(View.GONE);
            }

            // Same routing as the other article rows. Only the tap target changes with the layout;
            // the opened article comes from this position's item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article, activity, channelId);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, so it is inflated as is. Passing false lets
        // RecyclerView attach the view itself while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Must stay in step with getItemViewType: any layout not listed here falls to
        // NoPicViewHolder, so a new picture layout needs its own branch.
        if (viewType == R.layout.article_element_container) {
            return new ElementViewHolder(view);
        } else if (viewType == R.layout.article_small_pic
                || viewType == R.layout.article_long_pic
                || viewType == R.layout.article_video) {
            return new ArticleViewHolder(view);
        } else if (viewType == R.layout.digital_three_pic) {
            return new ThreePicViewHolder(view);
        } else {
            return new NoPicViewHolder(view);
        }
    }

    /**
     * Holds only the container that receives element content views.
     */
    public static class ElementViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public ElementViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    /**
     * Shared by the small-picture, long-picture and video layouts, so each of them must provide
     * the title, source, date, readnum and image ids.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView imageView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = (TextView) itemView.findViewById(R.id.date);
            readNumView = (TextView) itemView.findViewById(R.id.readnum);

            imageView = (NiceImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * The cell sizes are set during binding, so the layout's own sizes for image1 to image3 are
     * overridden.
     */
    public static class ThreePicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public LinearLayout imageListLayout;
        public NiceImageView image1View;
        public NiceImageView image2View;
        public NiceImageView image3View;

        public ThreePicViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = (TextView) itemView.findViewById(R.id.date);
            readNumView = (TextView) itemView.findViewById(R.id.readnum);
            imageListLayout = (LinearLayout) itemView.findViewById(R.id.imglist);
            image1View = itemView.findViewById(R.id.image1);
            image2View = itemView.findViewById(R.id.image2);
            image3View = itemView.findViewById(R.id.image3);
        }
    }

    /**
     * Bound through the fallback branch, so it has no image view and any layout routed here needs
     * only the text ids.
     */
    public static class NoPicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;


        public NoPicViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = (TextView) itemView.findViewById(R.id.date);
            readNumView = (TextView) itemView.findViewById(R.id.readnum);
        }
    }
}
