/*
 * Auto-paging image banner built on a ViewPager. initStyle must run first, because it inflates the
 * layout and finds the pager, dot row and title that setSpacing and setBanners use; setTitleShow
 * only has an effect before initStyle. setBanners stores the list, rebuilds one dot per banner,
 * and installs a new adapter whose pages are rounded, cropped images that route their link on tap.
 * startPlay schedules nextPage on the main-thread handler, which advances one page and reposts
 * itself every 3000 ms until startPlay or detachment removes it.
 */
package com.selveno.bdintegral.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.navigation.UrlRouter;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.Banner;

import display.DensityUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the points screen: pictures that turn every three seconds, a dot for each, and a tap
 * that opens the picture's link.
 */
public class BannerUtil extends FrameLayout {
    public ViewPager viewPager;
    public LinearLayout pointLayout;
    public View titleView;
    /**
     * Read only inside initStyle; changing it afterwards neither hides nor shows the title.
     */
    public boolean titleShow = true;
    /**
     * Corner radius in px, read by each page's outline provider when the outline is computed; 0
     * gives square corners.
     */
    public int corner;
    /**
     * setBanners keeps the caller's list object itself rather than a copy, and the adapter's count
     * reads this field.
     */
    public List<Banner> banners = new ArrayList<>();
    /**
     * Bound to the main looper, so nextPage always runs on the UI thread whichever thread calls
     * startPlay.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page back to the first: with 4 banners, page 3 becomes (3 + 1) %
            // 4 = 0. startPlay only posts this when there are two or more banners.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
            // Reposts itself, so paging continues until removeCallbacks runs in startPlay or
            // onDetachedFromWindow.
            handler.postDelayed(this, 3000);
        }
    };

    public BannerUtil(Context context) {
        super(context);
    }

    public void setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
    }

    /**
     * Builds the pager and the dots; the title line shows only when setTitleShow left it on.
     */
    public void initStyle() {
        // Inflates into this FrameLayout; every later method uses the views found here, so this
        // must run before setSpacing or setBanners.
        inflate(getContext(), R.layout.element_banner, this);
        viewPager = findViewById(R.id.vp_banner);
        pointLayout = findViewById(R.id.ll_banner_point);
        titleView = findViewById(R.id.tv_banner_content);
        // titleShow is read once here, which is why setTitleShow must be called before initStyle.
        titleView.setVisibility(titleShow ? VISIBLE : GONE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaves exactly one dot enabled, the one at the new page index; this lines up
                // because setBanners builds one dot per banner in page order.
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    pointLayout.getChildAt(i).setEnabled(i == position);
                }
            }
        });
    }

    /**
     * Space around the pictures and between them, in dp.
     */
    public void setSpacing(float side, float vertical, float between) {
        // The same dp value becomes left and right padding, and the vertical value top and bottom,
        // each converted to px.
        viewPager.setPadding(DensityUtil.dp2px(getContext(), side), DensityUtil.dp2px(getContext(), vertical),
                DensityUtil.dp2px(getContext(), side), DensityUtil.dp2px(getContext(), vertical));
        // Gap between neighbouring pages, converted from dp to px.
        viewPager.setPageMargin(DensityUtil.dp2px(getContext(), between));
    }

    public void setCorner(int corner) {
        // Stored in px, the unit Outline.setRoundRect takes in the page outlines.
        this.corner = DensityUtil.dp2px(getContext(), corner);
    }

    public void setBanners(List<Banner> list) {
        banners = list;
        // Clears the previous dots so a second call does not leave extra ones behind.
        pointLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View point = new View(getContext());
            point.setBackgroundResource(R.drawable.selector_banner_point);
            // Only the first dot starts enabled, matching page 0 of the new adapter.
            point.setEnabled(i == 0);
            // Each dot is 6 by 6 dp with 3 dp on each side, so neighbouring dots sit 6 dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 6), DensityUtil.dp2px(getContext(), 6));
            params.leftMargin = DensityUtil.dp2px(getContext(), 3);
            params.rightMargin = params.leftMargin;
            pointLayout.addView(point, params);
        }
        // A new adapter on every call; getCount reads the banners field, so it follows whatever
        // list is stored there.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key is the ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Final so the click listener below keeps this page's own banner.
                final Banner banner = banners.get(position);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clips the picture to a rounded rectangle of the view's current size, using
                // corner as the radius.
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
                    }
                });
                imageView.setClipToOutline(true);
                ImageLoader.load(getContext(), banner.getPic(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the link of the banner captured for this page, not of whichever
                        // page is current.
                        UrlRouter.openUrl(banner.getLink(), getContext());
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same view that instantiateItem added, so the container does not keep
                // pages the pager has released.
                container.removeView((View) object);
            }
        });
    }

    /**
     * Turns the pages while the banner is on screen; one picture stays still.
     */
    public void startPlay() {
        // Clears any pending tick first, so repeated calls never run two timers at once and double
        // the paging speed.
        handler.removeCallbacks(nextPage);
        // With zero or one banner nothing is posted, which also keeps the modulo in nextPage away
        // from a zero size.
        if (banners.size() > 1) {
            handler.postDelayed(nextPage, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window; otherwise the handler keeps reposting
        // the runnable, which holds this view.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
