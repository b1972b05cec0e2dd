/*
 * Shows a titled block of up to four article cards, each with a title and a cover image, filled by
 * a DigitalArticleLoader request. The constructors call initView, which inflates the layout, looks
 * up the child views and builds the loader whose callback fills the cards. setContent has to run
 * before loadArticles, because loadArticles reads the channel and grab order from contentItem.
 * setContent also fixes the title line limit and the dark or light layout. loadArticles waits for
 * a layout pass, then computes the shared imageHeight that refreshArticles and resize apply to the
 * four covers.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.feed.DigitalArticleLoader;
import app.navigation.UrlRouter;
import elements.ResizableView;
import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;
import ui.DisplayUtils;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Card views are reached through fixed fields, not a list, so the four-card layout and the
 * numbered ids in both layouts must stay in step with these fields.
 */
public class SquareCommendView extends LinearLayout implements ResizableView {

    public FontTextView title;
    public FontTextView moreButton;

    public FontTextView title1;
    public CornerImageView image1;
    public LinearLayout art1;

    public FontTextView title2;
    public CornerImageView image2;
    public LinearLayout art2;

    public FontTextView title3;
    public CornerImageView image3;
    public LinearLayout art3;

    public FontTextView title4;
    public CornerImageView image4;
    public LinearLayout art4;

    public Context context;

    public DigitalArticleLoader loader;

    /**
     * Holds the list from the most recent successful load. setContent resets it to an empty list.
     */
    public List articles;

    public ContentItem contentItem;

    /**
     * Maximum number of title lines for every card, taken from the config's layout style value in
     * setContent.
     */
    public int maxLines;

    public View hostView;

    public boolean darkMode;

    public LinearLayout titleContainer;

    /**
     * Cover height in pixels, shared by resize, loadArticles and refreshArticles. It stays 0 until
     * one of the first two computes it.
     */
    public int imageHeight = 0;

    /**
     * Applies the same formula as loadArticles. For example, with a 1080px width and 33dp equal to
     * 99px: (1080 - 99) * 242 / 684 = 237402 / 684 = 347px after integer division.
     */
    @Override
    public void resize(int width) {
        // context is set in initView, so the early return only guards calls that arrive before
        // construction has finished.
        if (context == null) {
            return;
        }
        // cover height: 242/684 of the width left after a 33dp inset
        imageHeight = (width - DisplayUtils.dpToPx(context, 33.0F)) * 242 / 684;
        // Each cover is null-checked because resize can run before initView has found the views.
        if (image1 != null) {
            image1.getLayoutParams().height = imageHeight;
        }
        if (image2 != null) {
            image2.getLayoutParams().height = imageHeight;
        }
        if (image3 != null) {
            image3.getLayoutParams().height = imageHeight;
        }
        if (image4 != null) {
            image4.getLayoutParams().height = imageHeight;
        }
    }


    public SquareCommendView(Context context) {
        this(context, null);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SquareCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }

    /**
     * Runs from the constructor, and again from setContent to swap layouts. Each run replaces all
     * view fields and creates a new loader.
     */
    public void initView(Context context){
        this.context = context;
        // During construction darkMode is still false, so the light layout is always inflated
        // first.
        inflate(context,darkMode? R.layout.element_square_commend_dark : R.layout.element_square_commend, this);
        titleContainer = findViewById(R.id.title_container);
        title = findViewById(R.id.title);
        moreButton = findViewById(R.id.more);

        title1 = findViewById(R.id.title1);
        image1 = findViewById(R.id.image1);
        art1 = findViewById(R.id.art1);

        title2 = findViewById(R.id.title2);
        image2 = findViewById(R.id.image2);
        art2 = findViewById(R.id.art2);

        title3 = findViewById(R.id.title3);
        image3 = findViewById(R.id.image3);
        art3 = findViewById(R.id.art3);

        title4 = findViewById(R.id.title4);
        image4 = findViewById(R.id.image4);
        art4 = findViewById(R.id.art4);

        // The callback updates this view's visibility, stored list and cards. When a load fails or
        // returns nothing, the whole block is hidden, not left showing stale cards.
        loader = new DigitalArticleLoader(this.context, null, new DigitalArticleLoader.LoadCallback() {
            @Override
            public void onLoaded(List articles) {
                if (articles != null && articles.size() > 0){
                    // In offline mode a partial set is not shown. For example, 3 results hide the
                    // block, while 4 results display it.
                    if (ArticleSdkConfig.getInstance().isOfflineMode() && articles.size() < 4) {
                        SquareCommendView.this.setVisibility(View.GONE);
                    } else {
                        // refreshArticles runs before the block is made visible, so the cards are
                        // filled when they first appear.
                        SquareCommendView.this.articles = articles;
                        SquareCommendView.this.refreshArticles(articles);
                        SquareCommendView.this.setVisibility(View.VISIBLE);
                        // After a successful fill, focus is requested on the host view, if one was
                        // given to setContent.
                        if (SquareCommendView.this.hostView != null) {
                            SquareCommendView.this.hostView.setFocusable(true);
                            SquareCommendView.this.hostView.setFocusableInTouchMode(true);
                            SquareCommendView.this.hostView.requestFocus();
                        }
                    }
                } else {
                    SquareCommendView.this.setVisibility(View.GONE);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String msg) {
                // Any error code hides the block. The message is not shown.
                SquareCommendView.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests 4 articles with pictures from the content item's channel. contentItem must have
     * been set by setContent first.
     */
    public void loadArticles(){
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(contentItem.getChannelId());
        params.setSize(4);
        params.setNeedpic(true);
        // The order type is 2 when the item asks for a random grab, otherwise 1.
        params.setOrderType(contentItem.isRandomGrab()? 2: 1);

        // Posting defers the work until after the pending layout pass, so getWidth() returns the
        // measured width instead of 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Computed before load() so that imageHeight is ready when onLoaded calls
                // refreshArticles.
                SquareCommendView.this.imageHeight = (SquareCommendView.this.getWidth() - DisplayUtils.dpToPx(SquareCommendView.this.context, 33.0F)) * 242 / 684;
                SquareCommendView.this.loader.load(params);
            }
        });
    }

    /**
     * Must be called before loadArticles. With darkMode true, the second initView also rebuilds
     * the loader and the card fields.
     */
    public void setContent(ContentItem contentItem, View hostView,boolean darkMode){
        this.contentItem = contentItem;
        this.darkMode = darkMode;
        // the layout was inflated before the flag was known, so inflate the dark one now
        if (darkMode) {
            removeAllViews();
            initView(context);
        }
        // Resets the stored list, so results from an earlier content item are dropped.
        this.articles = new ArrayList();
        this.maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        this.hostView = hostView;
        title.setText(contentItem.getTitle());
        titleContainer.setVisibility(contentItem.isShowTitle() ? VISIBLE : GONE);
        // The more button needs both the item's flag and a real channel id. A channel id of -1
        // hides it.
        if (contentItem.isShowMore() && contentItem.getChannelId() != -1) {
            moreButton.setVisibility(VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dark mode opens the channel in DigitalVideoActivity with type 1. Otherwise
                    // the channel is opened through UrlRouter.
                    if (darkMode) {
                        DigitalVideoActivity.startWithType(SquareCommendView.this.context, contentItem.getChannelId(), 1);
                    } else {
                        UrlRouter.openChannel(contentItem.getChannelId(), SquareCommendView.this.context);
                    }
                }
            });
        } else {
            moreButton.setVisibility(GONE);
        }

    }

    /**
     * Expects a non-empty list, which the loader callback ensures before calling this. Entries
     * past the fourth are ignored.
     */
    public final void refreshArticles(List articles) {
        title1.setMaxLines(this.maxLines);
        image1.getLayoutParams().height = imageHeight;
        title2.setMaxLines(this.maxLines);
        image2.getLayoutParams().height = imageHeight;
        title3.setMaxLines(this.maxLines);
        image3.getLayoutParams().height = imageHeight;
        title4.setMaxLines(this.maxLines);
        image4.getLayoutParams().height = imageHeight;
        title1.setText(((Article)articles.get(0)).getTitle());
        // Only the first comma-separated cover is used. A null covers value becomes an empty
        // string, and the loading mipmap is passed for both placeholder arguments.
        String covers1 = ((Article)articles.get(0)).getCovers() == null ?"" :((Article)articles.get(0)).getCovers().split(",")[0];
        ImageLoader.load(context,covers1, image1, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
        art1.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle((Article)articles.get(0), context);
            }
        });
        // Each nested check fills the next card only when the list is long enough. The else
        // branches hide the cards with no article.
        if (articles.size() > 1){
            title2.setText(((Article)articles.get(1)).getTitle());
            String covers2 = ((Article)articles.get(1)).getCovers() == null ?"" :((Article)articles.get(1)).getCovers().split(",")[0];
            ImageLoader.load(context,covers2, image2, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            art2.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle((Article)articles.get(1), context);
                }
            });
            if (articles.size() > 2){
                title3.setText(((Article)articles.get(2)).getTitle());
                String covers3 = ((Article)articles.get(2)).getCovers() == null ?"" :((Article)articles.get(2)).getCovers().split(",")[0];
                ImageLoader.load(context, covers3, image3, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
                art3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openArticle((Article)articles.get(2), context);
                    }
                });
                if (articles.size() > 3){
                    title4.setText(((Article)articles.get(3)).getTitle());
                    String covers4 = ((Article)articles.get(3)).getCovers() == null ?"" :((Article)articles.get(3)).getCovers().split(",")[0];
                    ImageLoader.load(context, covers4, image4, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
                    art4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleRouter.openArticle((Article)articles.get(3), context);
                        }
                    });
                } else {
                    // With exactly 3 articles, card 4 is INVISIBLE, so it keeps its space in the
                    // row beside card 3.
                    art4.setVisibility(INVISIBLE);
                }
            } else {
                // With exactly 2 articles, the second row is removed entirely with GONE.
                art3.setVisibility(GONE);
                art4.setVisibility(GONE);
            }
        } else {
            // With a single article, card 2 keeps its space, so card 1 keeps its width, and the
            // second row is removed.
            art2.setVisibility(INVISIBLE);
            art3.setVisibility(GONE);
            art4.setVisibility(GONE);
        }



    }
}
