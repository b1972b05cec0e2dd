/*
 * Turns a ViewPager into an endlessly cycling banner. The adapter reports a huge page count,
 * centerPage starts at a multiple of the item count, and a Runnable that posts itself again on a
 * Handler moves one page on each interval. Auto-scroll pauses while a finger is down and on detach
 * or stop. It resumes on release, attach and start, and after setup. setAdapter,
 * setOffscreenPageLimit and setPageChangeListener only store values that setupViewPager applies,
 * so call them before it.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.R;
import com.selveno.bdelements.view.gallery.GalleryTransformer;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {

    private BaseBannerAdapter<T> adapter;

    private ViewPager pager;
    private LinearLayout indicatorLayout;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private long interval = 3000L;
    private boolean showIndicator = false;
    private int pageMargin = 0;
    private int revealWidth = -1;
    /**
     * Created with the looper of the thread that constructs the view, and the scroll task runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Each run moves one page forward and posts itself again, so scrolling goes on until
     * stopAutoScroll removes the callback.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentPosition = pager.getCurrentItem();
            pager.setCurrentItem(currentPosition + 1);
            handler.postDelayed(this, interval);
        }
    };

    private int pageCount = 0;
    private int offscreenLimit = 2;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.banner_view_pager, this);
        pager = findViewById(R.id.bvp_main);
        indicatorLayout = findViewById(R.id.bvp_layout_indicator);
        pager.setPageTransformer(false, new GalleryTransformer());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press pauses scrolling, and a release, cancel or outside touch restarts it after a
        // full interval. The event is always passed on, so the pager still handles the swipe.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoScroll();
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void centerPage() {
        // nothing to center on when there are no pages
        if (pageCount == 0) {
            return;
        }
        // Lands on a multiple of pageCount, which maps to item 0, about 100 pages in so the user
        // can also swipe backwards. For 3 pages: 100 / 3 = 33, and 3 × 33 = 99. From 101 pages
        // upward the quotient is 0, so the max with 1 makes the start pageCount itself.
        pager.setCurrentItem(pageCount * Math.max((100 / pageCount), 1));
    }

    public final void startAutoScroll() {
        // With one page or none there is nothing to rotate. Removing first keeps at most one post
        // pending, however often this is called.
        if (adapter != null && pageCount > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    public final void stopAutoScroll() {
            handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        startAutoScroll();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        stopAutoScroll();
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Read on each new post, so a new interval applies from the next scheduled step.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOffscreenPageLimit(int limit) {
        this.offscreenLimit = limit;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
    }

    public void setShowIndicator(boolean showIndIcator) {
        this.showIndicator = showIndIcator;
    }

    public void setupViewPager(List<T> items) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        // Set before centerPage and startAutoScroll, which both depend on it.
        pageCount = items.size();

        adapter.setItems(items);
        pager.setAdapter(adapter);

        centerPage();

        pager.setOffscreenPageLimit(offscreenLimit);

        if (pageChangeListener != null) {
            // Removing before adding keeps a repeated setup with the same listener from
            // registering it twice.
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
        }
        startAutoScroll();
    }
}
