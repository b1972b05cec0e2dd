/*
 * Horizontally scrolling strip of article cards with cover and title, under an optional title bar
 * and "more" link. bind applies the dark styling, chooses the item layout and spacing from the
 * layout type, attaches a new ContentAdapter and then calls loadData, which asks
 * DigitalArticleLoader for the item's channel. A non-empty result replaces the adapter's items,
 * jumps the list deep into its endless range and calls start(); an empty result or an error hides
 * the view. The adapter reports Integer.MAX_VALUE positions and maps each one back onto the loaded
 * articles with a modulo.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import app.feed.DigitalArticleLoader;
import image.ImageLoader;
import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class ScrollCommendView extends LinearLayout {

    public AutoPollRecyclerView list;

    public Context context;

    public FontTextView titleText;

    public FontTextView moreText;

    public LinearLayout titleContainer;

    public ContentAdapter adapter;

    public DigitalArticleLoader loader;

    /**
     * Shared by the loader callback and the adapter; bind resets it to an empty list so the
     * adapter reports zero items until data loads.
     */
    public List<Article> items;

    public ContentItem contentItem;

    /**
     * Read by the adapter each time it inflates a card; layout types other than 2 and 3 keep the
     * current value, by default the light horizontal layout.
     */
    public int layoutRes = R.layout.item_scroll_commend_horizontal;

    public boolean dark;

    public ScrollCommendView(Context context) {
        this(context, null);
    }

    public ScrollCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScrollCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_commend, this);
        titleText = findViewById(R.id.title);
        moreText = findViewById(R.id.more);
        list = findViewById(R.id.list);
        titleContainer = findViewById(R.id.title_container);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        loader = new DigitalArticleLoader(context, null, new DigitalArticleLoader.LoadCallback() {
            @Override
            public void onLoaded(List list) {
                if (list == null || list.size() <= 0) {
                    setVisibility(View.GONE);
                } else {
                    // The whole list is replaced and the adapter notified, so earlier cards are
                    // rebound from the new articles.
                    items = list;
                    adapter.notifyDataSetChanged();
                    // With 7 articles, 100 / 7 = 14 gives position 98, a multiple of 7, so article
                    // 0 appears first; with 150 articles max(0, 1) gives 150, again article 0.
                    int listSize = list.size();
                    // Start far into the endless list so it can be scrolled in both directions
                    ScrollCommendView.this.list.scrollToPosition(listSize * Math.max(100 / listSize, 1));
                    ScrollCommendView.this.list.start();
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(int errorCode, String error) {
                setVisibility(View.GONE);
            }

            @Override
            public void finish() {

            }
        });

    }

    public void loadData() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        param.setSize(contentItem.getCount());
        param.setNeedpic(true);
        // Random grab uses order type 2, otherwise 1; pictures are requested because every card
        // shows a cover.
        param.setOrderType(contentItem.isRandomGrab() ? 2 : 1);
        loader.load(param);
    }

    public void bind(ContentItem item, int layoutType, boolean dark) {
        this.contentItem = item;
        this.dark = dark;
        items = new ArrayList<>();
        // Only the dark case recolors here; light colors and the arrow come from the inflated
        // layout.
        if (dark) {
            titleText.setTextColor(Color.WHITE);
            moreText.setTextColor(Color.WHITE);
            moreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getContext(), R.mipmap.element_right_arrow_white),
                    null);
        }
        if (item.isShowTitle()) {
            titleContainer.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // The link appears only when showMore is set and the channel id is not -1.
        if (item.isShowMore() && item.getChannelId() != -1) {
            moreText.setVisibility(VISIBLE);
            moreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In dark mode the link opens DigitalVideoActivity with type 1; otherwise the
                    // channel opens through UrlRouter.
                    if (dark) {
                        DigitalVideoActivity.startWithType(context, item.getChannelId(), 1);
                    } else {
                        UrlRouter.openChannel(item.getChannelId(), context);
                    }
                }
            });
        } else {
            moreText.setVisibility(GONE);
        }

        // Type 2 cards get 12 spacing and type 3 cards 10; any other type adds no decoration.
        if (layoutType == 2) {
            layoutRes = dark ? R.layout.item_scroll_commend_horizontal_dark : R.layout.item_scroll_commend_horizontal;
            list.addItemDecoration(new HoriSpaceItemDecoration(12));
        } else if (layoutType == 3) {
            layoutRes = dark ? R.layout.item_scroll_commend_vertical_dark : R.layout.item_scroll_commend_vertical;
            list.addItemDecoration(new HoriSpaceItemDecoration(10));
        }
        // The adapter is created after layoutRes is chosen, so every view holder inflates the
        // selected card layout before loadData fills it.
        adapter = new ContentAdapter();
        list.setAdapter(adapter);
        loadData();
    }

    public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

        @NonNull
        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new ContentViewHolder(itemLayout);
        }

        public void bindItem(ContentViewHolder holder, int position) {
            // Positions wrap onto the loaded articles: with 7 items, position 98 maps to index 0
            // and position 100 to index 2.
            int index = position % items.size();
            Article article = items.get(index);
            String imagesString = article.getCovers();
            String firstImage = imagesString;
            // Covers may be a comma-separated list; only the first entry is loaded, so
            // "a.jpg,b.jpg" shows "a.jpg", while a value without commas, including null, is passed
            // on unchanged.
            if (imagesString != null && imagesString.contains(",")) {
                firstImage = imagesString.split(",")[0];
            }
            ImageLoader.load(context,
                    firstImage, holder.cover, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            holder.title.setText(article.getTitle());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(article, context);
                }
            });
        }

        // Reports an effectively endless count; positions wrap around the loaded items
        @Override
        public int getItemCount() {
            // Returning 0 when there are no articles keeps bindItem from running, so its modulo
            // never divides by zero.
            return items.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public FontTextView title;
        public CornerImageView cover;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every card layout this view inflates has to provide content_cover and content_title
            // views.
            cover = (CornerImageView) itemView.findViewById(R.id.content_cover);
            title = (FontTextView) itemView.findViewById(R.id.content_title);
        }
    }
}
