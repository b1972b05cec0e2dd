/*
 * Shows a card-style banner carousel whose height comes from the available width, with an optional
 * title that cross-fades between banners during a swipe. setData sizes the container, creates a
 * fresh page adapter and installs the title listener when titles are on. Only then does it call
 * setupViewPager, which needs the adapter and attaches the listener. The inner adapter builds
 * pages on demand from the banners list; each page loads its picture and opens its link on tap.
 * The title listener reads the banners field at scroll time.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import elements.ResizableView;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import java.util.List;

import ui.DisplayUtils;

import image.ImageLoader;

public class BannerCardView extends RelativeLayout implements ResizableView {
    private Context context;
    private List<Banner> banners;
    private BannerViewPager viewPager;
    private boolean showTitle = false;
    private RelativeLayout titleContainer;
    private RelativeLayout bannerContainer;
    private FontTextView titleView;
    /**
     * setData stores baseWidth and ratio so that resize can repeat the same height formula for a
     * new width; both stay 0 until then.
     */
    private double baseWidth;
    private double ratio;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_banner_card, this);
        bannerContainer = findViewById(R.id.banner_container);
        viewPager = findViewById(R.id.banner_view_pager);
        titleView = findViewById(R.id.banner_title);
        titleContainer = findViewById(R.id.banner_title_container);
    }

    @Override
    public void resize(int width) {
        // Same formula as setData: the given width minus 54dp, scaled by ratio/baseWidth, plus the
        // commonHorizontal margin in dp for the container height. Before setData both doubles are
        // 0, so the division yields NaN and the int cast gives 0.
        int imgH = (int) ((width - DisplayUtils.dpToPx(context, 54)) * ratio / baseWidth);
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        params.height = imgH + DisplayUtils.dpToPx(context, context.getResources().getInteger(R.integer.commonHorizontal));
    }

    public void setData(final List<Banner> banners, boolean showTitle, int VW, double baseWidth, double ratio) {
        // Only null hides the card; an empty list keeps it visible with an adapter that reports no
        // pages.
        if (banners == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.banners = banners;
        this.showTitle = showTitle;
        this.baseWidth = baseWidth;
        this.ratio = ratio;
        // For example, if 54dp is 162px and VW is 1080, a ratio of 150 over a baseWidth of 345
        // gives 918 × 150 / 345 = 399.13, cut to 399px for the image, and the margin is added on
        // top.
        int bel = (int) ((VW - DisplayUtils.dpToPx(context, 54)) * ratio / baseWidth);
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        params.height = bel + DisplayUtils.dpToPx(context, context.getResources().getInteger(R.integer.commonHorizontal));

        // The adapter has to be set before setupViewPager, which throws without one.
        viewPager.setAdapter(new BannerPagerAdapter());
        if (showTitle) {
            titleContainer.setVisibility(VISIBLE);
            viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the pager's virtual index, so it is reduced modulo the list
                    // size; the empty check prevents a modulo by zero.
                    List<Banner> current = BannerCardView.this.banners;
                    if (current.isEmpty()) return;
                    final int pos = position % current.size();
                    final int secondPos;
                    // A positive offset means the next page is coming in. The min keeps position +
                    // 1 from overflowing at the last virtual index, and the max keeps position - 1
                    // from going negative.
                    if (positionOffset > 0) {
                        secondPos = Math.min(position + 1, Integer.MAX_VALUE - 1) % current.size();
                    } else {
                        secondPos = Math.max(position - 1, 0) % current.size();
                    }
                    String currentTitle = current.get(pos).getTitle();
                    String secondTitle = current.get(secondPos).getTitle();

                    // The current title fades out as the drag nears halfway, and the other title
                    // fades in after it. At offset 0.25 the current title shows at alpha 0.5, at
                    // exactly 0.5 it is at alpha 0, and at 0.75 the next title shows at alpha 0.5.
                    float visibleAbs = Math.abs(positionOffset);
                    float alpha;
                    if (visibleAbs > 0.5) {
                        titleView.setText(secondTitle);
                        alpha = (visibleAbs - 0.5f) * 2.0f;
                    } else {
                        titleView.setText(currentTitle);
                        alpha = (0.5f - visibleAbs) * 2.0f;
                    }
                    titleView.setAlpha(alpha);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            titleContainer.setVisibility(GONE);
        }

        // Called last, so the title listener set above gets attached, and the pager is centered
        // and auto-scrolling with the new list.
        viewPager.setupViewPager(banners);
    }

    private class BannerPagerAdapter extends BaseBannerAdapter<Banner> {
        @Override
        public View createView(Object object) {
            return createPage((Banner) object);
        }

        public View createPage(final Banner banner) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_banner, null);
            CornerImageView imageView = view.findViewById(R.id.image);
            View bannerTitleBackground = view.findViewById(R.id.banner_title_background);
            // INVISIBLE rather than GONE keeps the title background's space in the page layout
            // when titles are off.
            bannerTitleBackground.setVisibility(showTitle ? VISIBLE : INVISIBLE);
            ImageLoader.load(context, banner.getPic(), imageView,
                    com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(banner.getLink(), context);
                }
            });
            return view;
        }
    }
}
