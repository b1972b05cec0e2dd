/*
 * Image carousel built on a ViewPager, with rounded images and one indicator dot per banner.
 * setImages stores the list, rebuilds the dots and refreshes the adapter. The adapter's huge page
 * count and modulo mapping let swiping continue past the last banner back to the first. A Handler
 * task advances one page every 3000 ms while the view is attached and there is more than one
 * banner; detaching stops it. Page changes move the enabled state between dots, and tapping an
 * image opens its banner link.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdcircle.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import display.DensityUtil;

import image.ImageLoader;

import app.navigation.UrlRouter;

import java.util.List;

/**
 * 实心圆点图片轮播图
 *
 */
public class CornerImageBanner extends RelativeLayout {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout pointsLayout;

    private BannerPagerAdapter pagerAdapter;
    private List<Banner> banners ;
    private final float pointSize = 4.0f;                       //圆点大小
    /**
     * Real index, from 0 to size minus 1, of the dot currently enabled; setImages resets it to 0.
     */
    private int currentIndex = 0;                               //当前索引
    private final int autoPlayDelay = 3000;                     //滚动间隔
    /**
     * Prevents posting the task twice and stops it from rescheduling after detach.
     */
    private boolean autoPlaying = false;                        //是否启动
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private final Handler handler = new Handler();
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Moving one page forward practically never runs out, because the adapter reports
            // Integer.MAX_VALUE pages.
            if (autoPlaying) {
                //切换下一张图片
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // Reposts itself, so the loop runs until autoPlaying is cleared or the callback is
                // removed.
                handler.postDelayed(this, autoPlayDelay);
            }
        }
    };

    public CornerImageBanner(Context context) {
        this(context, null);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CornerImageBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    /**
     * 初始化轮播图
     * @param context 上下文
     */
    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.banner_simple_image, this);

        viewPager = findViewById(R.id.image_pager);
        pointsLayout = findViewById(R.id.points);


        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual position to a banner, then moves the enabled state from the old
                // dot to it; for example, with 3 banners position 7 selects banner 1.
                int index = position % banners.size();
                pointsLayout.getChildAt(index).setEnabled(true);
                pointsLayout.getChildAt(currentIndex).setEnabled(false);
                currentIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * 创建圆点视图
     * @param index 索引
     * @return 圆点视图
     */
    private View createPointView(int index) {
        BaseImageView point = new BaseImageView(context);
        point.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 4.0F),
                DensityUtil.dp2px(context, 4.0F)
        );
        // The first dot keeps the default enabled state, matching currentIndex 0, and gets no
        // leading margin; each later dot sits 4 dp after the previous one.
        if (index != 0) {
            //与前面一个圆点相距
            params.leftMargin = DensityUtil.dp2px(context, 4.0F);
            //设置未选中状态
            point.setEnabled(false);
        }
        point.setLayoutParams(params);

        return point;
    }

    /**
     * 启动轮播图
     */
    public void startAutoPlay() {
        // Needs banners to be set; a single banner is not auto-advanced.
        if (!autoPlaying && banners.size() > 1) {
            autoPlaying = true;
            handler.postDelayed(autoPlayTask, autoPlayDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before setImages there is no list, so nothing starts; setImages starts play itself.
        if (banners != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending task and clearing the flag lets startAutoPlay post it again on a
        // later attach.
        handler.removeCallbacks(autoPlayTask);
        autoPlaying = false;
        super.onDetachedFromWindow();
    }

    /**
     * 设置图片链接，自动加载
     * @param data 图片数据
     */
    public void setImages(List<Banner> data) {
        banners = data;

        //默认选中为第一个
        currentIndex = 0;
        pointsLayout.removeAllViews();
        //添加点
        for (int i = 0; i < banners.size(); i++) {
            pointsLayout.addView(createPointView(i));
        }

        //通知 pagerAdapter
        pagerAdapter.notifyDataSetChanged();
        startAutoPlay();
    }

    /**
     * 轮播图的 pagerAdapter
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE gives a practically endless forward swipe; returning 0 when there
            // is no data keeps instantiateItem from taking a modulo by zero.
            return banners == null || banners.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every existing page, so a new list
            // shows new images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            //根据当前位置获取真实的位置
            int realPosition = position % banners.size();

            CornerImageView pagerImage = new CornerImageView(context);
            pagerImage.setCornerRadius(4);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            pagerImage.setLayoutParams(params);


            //加载图片
            final int index = realPosition;
            // The page shows banner position modulo size; for example, with 4 banners position 10
            // shows banner 2.
            ImageLoader.load(context, banners.get(index).getPic(), pagerImage);
            pagerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开链接
                    UrlRouter.openUrl(banners.get(index).getLink(), context);
                }
            });
            //将图片添加进 container
            container.addView(pagerImage);
            // The returned page view is the key object, which isViewFromObject compares by
            // identity.
            return pagerImage;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
