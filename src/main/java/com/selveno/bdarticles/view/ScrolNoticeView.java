/*
 * Notice strip made of an icon and a ViewFlipper of one-line titles, grouped into pages of several
 * rows each. bind must come first: it stores the ScrollNotice, sizes the icon and fills the
 * flipper with blank placeholder pages. loadData then picks a loader by notice type, channel list
 * for type 1 and article query otherwise. Both loaders pass their results to handleData, which
 * hides the view on error or empty data, or rebuilds the pages with real titles through showItems
 * and shows the view.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import display.DensityUtil;
import feed.ChannelArticleLoader;
import app.feed.DigitalArticleLoader;
import image.ImageLoader;
import app.navigation.UrlRouter;
import ui.ThemeManager;

import java.util.List;

public class ScrolNoticeView extends LinearLayout {
    public Context context;
    public ViewFlipper flipper;
    public BaseImageView icon;
    public View focusView;
    public int textColor;
    public float textSize;

    /**
     * Height in pixels of one flipper page, set to 44dp in bind; the rows of a page split it
     * evenly.
     */
    public int itemHeight;
    public int iconWidth;

    public ChannelArticleLoader noticeLoader;
    public DigitalArticleLoader articleLoader;
    public ScrollNotice notice;

    public ScrolNoticeView(Context context) {
        this(context, null);
    }

    public ScrolNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrolNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScrolNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_scroll_notice, this);
        icon = findViewById(R.id.icon);
        flipper = findViewById(R.id.sroll_banner);
        textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
        // Text is 16sp when the theme's font scale is above zero and 17sp otherwise.
        textSize = ThemeManager.getInstance().getFontScale() > 0 ? 16 : 17;

        articleLoader = new DigitalArticleLoader(context, null, new DigitalArticleLoader.LoadCallback() {
            @Override
            public void onLoaded(List list) {
                handleData(list);
            }

            @Override
            public void error(int errorCode, String error) {
                setVisibility(GONE);
            }

            @Override
            public void finish() {

            }
        });
        // Used for type 1 notices, which list channels rather than articles.
        noticeLoader = new ChannelArticleLoader(context, null, new ChannelArticleLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                handleData(list);
            }

            @Override
            public void error(int errorCode, String error) {
                setVisibility(GONE);
            }
        });

    }

    /**
     * Relies on bind having stored notice, since notice is read without a null check here.
     */
    public void loadData() {
        if (notice.getType() == 1) {
            noticeLoader.load(notice.getChannels());
        } else {
            // Any type other than 1 queries articles from the notice's channel, sized by
            // total_count, without pictures, with order type 1.
            ElemArtParam param = new ElemArtParam();
            param.setChannelId(notice.getChannel_id());
            param.setSize(notice.getTotal_count());
            param.setNeedpic(false);
            param.setOrderType(1);
            articleLoader.load(param);
        }
    }


    /**
     * Called from handleData, which only passes non-empty lists; show_count must be above zero for
     * the page arithmetic.
     */
    public final void showItems(List<Article> items) {
        if (items.isEmpty()) {
            setVisibility(View.GONE);
        }
        int displayCount = notice.getShow_count();
        int count = items.size();
        // Page count is rounded up: 5 titles with 2 per page give 5 % 2 = 1, so 5 / 2 + 1 = 3
        // pages holding 2, 2 and 1 titles.
        int pageCount = count % displayCount == 0 ? count / displayCount : count / displayCount + 1;
        // Clears the placeholder pages built in bind, or the pages of an earlier result, before
        // the real titles are added.
        flipper.removeAllViews();
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setOrientation(VERTICAL);
            pageLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The inner loop also stops at count, so the last page can hold fewer rows than
            // displayCount.
            for (int j = 0; j < displayCount && index < count; j++) {
                FontTextView title = new FontTextView(context);
                title.setTextColor(textColor);
                title.setTextSize(textSize);
                title.setMaxLines(1);
                title.setText(items.get(index).getTitle());
                // Each row is itemHeight / displayCount pixels tall, so two rows per page split
                // the 44dp page in half (integer division).
                title.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight / displayCount));
                title.setGravity(Gravity.CENTER_VERTICAL);
                // A copy of index is captured because index keeps changing in the loop; the
                // listener then opens exactly this title's item.
                int finalIndex = index;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 items open their channel; all other notices open the article
                        // itself.
                        if (notice.getType() == 1) {
                            UrlRouter.openChannel(items.get(finalIndex).getChannelid(), context);
                        } else {
                            ArticleRouter.openArticle(items.get(finalIndex), context);
                        }
                    }
                });

                pageLayout.addView(title);
                index++;
            }
            flipper.addView(pageLayout);
        }
    }

    public void bind(ScrollNotice notice, View focusView) {
        if (notice == null) {
            setVisibility(View.GONE);
            return;
        }
        this.notice = notice;
        this.focusView = focusView;
        // Icon width in dp is 44 when picWith is missing, otherwise half of it, e.g. 120 gives
        // 60dp; it is converted to pixels below.
        iconWidth = notice.getPicWith() == null ? 44 : notice.getPicWith() / 2;
        int showCount = notice.getShow_count();
        int itemCount = notice.getTotal_count();
        itemHeight = DensityUtil.dp2px(context, 44);
        icon.getLayoutParams().width = DensityUtil.dp2px(context, iconWidth);
        if (notice.getPic() != null) {
            ImageLoader.load(context, notice.getPic(), icon, R.drawable.bg_gray, 3);
        }
        // Placeholder pages use the same page count and row height as showItems but empty text,
        // sized from total_count before any data arrives.
        int pageCount = itemCount % showCount == 0 ? itemCount / showCount : itemCount / showCount + 1;
        // One LayoutParams instance is shared by every placeholder row, since all rows have the
        // same height.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight / showCount);
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setOrientation(VERTICAL);
            pageLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < showCount && index < itemCount; j++) {
                FontTextView title = new FontTextView(context);
                title.setTextColor(textColor);
                title.setTextSize(textSize);
                title.setMaxLines(1);
                title.setText("");
                title.setLayoutParams(lp);
                title.setGravity(Gravity.CENTER_VERTICAL);

                pageLayout.addView(title);
                index++;
            }
            flipper.addView(pageLayout);
        }

    }

    public final void handleData(List<Article> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            showItems(items);
            setVisibility(View.VISIBLE);
            // When bind was given a focus view, it is made focusable and asked for focus only
            // after titles are shown.
            if (focusView != null) {
                focusView.setFocusable(true);
                focusView.setFocusableInTouchMode(true);
                focusView.requestFocus();
            }
        }
    }
}
