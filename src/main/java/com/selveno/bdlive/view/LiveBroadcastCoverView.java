/*
 * Shows one cover of a live item at a time in a pager and opens the live play screen for that item
 * when the view is tapped. setData swaps in the list of items. setCurrent finds an item by id,
 * moves the pager to it and records its index, which onClick then uses. After the first layout,
 * the view sizes itself to a 16:9 cover of its width.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;

import java.util.List;

import display.DensityUtil;
import image.ImageLoader;

public class LiveBroadcastCoverView extends LinearLayout implements View.OnClickListener {
    public Context context;
    public CustomViewPager pager;
    public CoverAdapter adapter;
    /**
     * This is null until setData. It holds the caller's list by reference.
     */
    public List covers;
    /**
     * Index into covers of the cover being shown. It starts at 0, so a tap before setCurrent opens
     * the first item. Only setCurrent changes it, and setData does not reset it.
     */
    public int currentIndex = 0;

    public LiveBroadcastCoverView(Context context) {
        this(context, null);
    }

    public LiveBroadcastCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBroadcastCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveBroadcastCoverView(Context context,
                                  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_broadcast_cover, this);
        // The resize is posted, so it runs after layout has given the view a width, even though it
        // is scheduled here before the pager is set up.
        adjustHeight();
        pager = (CustomViewPager) findViewById(R.id.cover_pager);
        pager.setNoScroll(true);
        adapter = new CoverAdapter();
        pager.setAdapter(adapter);
        // The listener is set on the whole view, so onClick here handles the tap instead of a
        // listener on each page.
        setOnClickListener(this);
    }

    // Once laid out, size the view to a 16:9 cover of its width.
    public final void adjustHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = getWidth();
                // Converts the width to dp, takes 9/16 of it and converts back. For example, a
                // width of 360dp gives a height of 202.5dp before the conversion back to pixels.
                int coverHeight = DensityUtil.dp2px(context,
                        DensityUtil.px2dp(context, containerWidth) * 9.0F / 16.0F);
                // This runs once, so later width changes do not recompute the height. It needs
                // layout params to exist by the time the posted task runs.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = containerWidth;
                params.height = coverHeight;
                setLayoutParams(params);
            }
        });
    }

    public void setData(List<Domain> list) {
        this.covers = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The index is checked against the current list because setData can shrink the list
        // without resetting currentIndex. A null list or an out-of-range index does nothing.
        if (covers != null && currentIndex >= 0 && currentIndex < covers.size()) {
            LivePlayActivity.start(context, (Domain) covers.get(currentIndex), 1);
            return;
        }
    }

    /**
     * Searches for the first item whose id equals the given one. It needs setData to have run,
     * because covers must not be null, and the given cover's id must not be null. If nothing
     * matches, the page and the index stay as they were.
     */
    public void setCurrent(Domain currentCover) {
        for (int i = 0; i < covers.size(); i++) {
            Domain domain = (Domain) covers.get(i);
            if (currentCover.getId().equals(domain.getId())) {
                pager.setCurrentItem(i);
                currentIndex = i;
                break;
            }
        }
    }

    public class CoverAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return covers == null ? 0 : covers.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so the key is matched by
            // identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new rounded image view that loads the item's back image.
            CornerImageView coverView = new CornerImageView(context);
            coverView.setCornerRadius(4);
            ImageLoader.load(context,
                    ((Domain) covers.get(position)).getBack(), coverView);
            container.addView(coverView);
            return coverView;
        }

        /**
         * Removes nothing, so the page views added in instantiateItem stay in the container.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {

        }
    }
}
