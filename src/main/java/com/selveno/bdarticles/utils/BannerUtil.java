/*
 * Shows a looping image carousel. setData stores a list of Banner entities, and populatePages
 * builds one indicator dot per banner, then points the ViewPager at an adapter that reports
 * Integer.MAX_VALUE pages and maps each page to a banner by modulo. onPageSelected keeps the dots
 * and the title in step with the page, lengthening the selected dot and shrinking the previous
 * one. Autoplay runs through a Handler that reposts autoPlayTask every 3000 ms while autoPlaying
 * is true. Touches stop it and lifting the finger restarts it, while window detach and attach
 * remove and repost the pending task. setData must run first, since startAutoPlay does nothing
 * with fewer than two banners.
 */
package com.selveno.bdarticles.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener{

    public ViewPager viewPager;
    public BannerPagerAdapter adapter;

    public List imageViews;
    public List banners;//数据源
    /**
     * Sizes are in dp and are converted with DensityUtil each time dot params are built; being
     * static, a change affects every banner built afterwards.
     */
    public static  float dotWidth = 10;//圆点宽度
    public static  float dotHeight = 2;//圆点高度
    public static  float selectedDotWidth = 20;//当前被选中圆点的宽度。

    public LinearLayout pointLayout;//指示器圆点存放容器
    public FontTextView contentText;//标题

    public View bottomShadow;
    public final float pageOffset = 0;
    public int cornerRadius=6;

    public final Context context;
    /**
     * Banner index (not pager position) whose dot is currently highlighted; onPageSelected reads
     * it to reset the old dot before overwriting it.
     */
    public int currentIndex;

    public boolean titleVisible;


    public BannerUtil(@NonNull Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initViews();
    }

    private void initViews() {
        // Inflates the layout only while the container is still empty, then caches the child views
        // the rest of the class reads.
        if (getChildCount() == 0) {
            inflate(getContext(), R.layout.digital_banner, this);
            viewPager = findViewById(R.id.vp_banner);
            contentText = findViewById(R.id.tv_banner_content);
            pointLayout = findViewById(R.id.ll_banner_point);
            bottomShadow=findViewById(R.id.bottom_shadow);
        }
    }

    public boolean paused = false;



    /**
     * Created during construction, so the no-argument Handler binds to the looper of the thread
     * that constructs the view, and autoplay runs on that thread.
     */
    public final BannerHandler handler = new BannerHandler();

    /**
     * 触摸时暂停播放
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move stop autoplay so a drag isn't interrupted by an automatic page change; up
        // and cancel restart it, which posts a fresh 3000 ms delay rather than resuming the old
        // one.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置顶部轮播的数据
     *
     * @param banners 轮播数据集合
     */
    public void setData(List banners) {
        // Needs a non-null list; an empty list hides the banner and keeps the previous data and
        // adapter.
        if (banners.size()==0){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        this.banners = banners;
        // A fresh adapter on each call makes setAdapter in populatePages rebuild the pages for the
        // new list.
        adapter = new BannerPagerAdapter();
        populatePages();
    }
    //初始化轮播数据
    public void populatePages() {
        if (banners == null || banners.size() == 0) {
            setVisibility(GONE);
            return;
        }

        // Rebuilds the dot row from scratch: one dot per banner, 10 by 2 dp by default, disabled
        // except the first, with a 5 dp left margin (half of dotWidth) on all but the first.
        imageViews = new ArrayList();
        pointLayout.removeAllViews();
        int size = banners.size();
        for (int i=0;i<size;i++){
            com.selveno.bdbase.entity.Banner banner = (com.selveno.bdbase.entity.Banner)banners.get(i);
            //(2)初始化图片资源
            CornerImageView iv = new CornerImageView(getContext());
            iv.setCornerRadius(cornerRadius);
            ImageLoader.load(context, banner.getPic(), iv, R.mipmap.pic_loading, R.mipmap.pic_loading);

            imageViews.add(iv);
            //(3)初始化圆点指示器
            BaseImageView imageView = new BaseImageView(getContext());
            imageView.setBackgroundResource(R.drawable.digital_banner_point);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, dotWidth), DensityUtil.dp2px(context, dotHeight));
            //添加左边距,不是第一个指示器才添加
            if (i != 0) {
                layoutParams.leftMargin = DensityUtil.dp2px(getContext(), dotWidth / 2);
                imageView.setEnabled(false);
            }
            imageView.setLayoutParams(layoutParams);
            //(4)添加到指示器容器中
            pointLayout.addView(imageView);


        }
        viewPager.setAdapter(adapter);//设置adapter
        // Removing before adding keeps the listener registered once when populatePages runs again;
        // otherwise each page change would reach onPageSelected twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);//设置页面更新监听
        // Starts near the middle of the virtual page range, on a multiple of the banner count, so
        // the first page maps to banner 0 and either direction can scroll about a billion pages.
        // With 4 banners, 1073741823 % 4 = 3, so the start page is 1073741820, and 1073741820 % 4
        // = 0.
        viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % banners.size());//设置当前页面

        contentText.setText(((com.selveno.bdbase.entity.Banner)banners.get(0)).getTitle());

        //初始化第一个page
        //第一页的点亮
        pointLayout.getChildAt(0).setEnabled(true);
        //第一页的指示器变长
        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), selectedDotWidth), DensityUtil.dp2px(getContext(), dotHeight));
        pointLayout.getChildAt(0).setLayoutParams(newLayoutParams);
    }


    /**
     * 开始轮播
     */
    public void startAutoPlay() {
        //每3000ms播放下一页面，采用递归方式，可随时取消
        if (autoPlaying||banners==null||banners.size()<=1) {
            return;
        }
        autoPlaying = true;
        handler.postDelayed(autoPlayTask,3000);
    }

    /**
     * 停止轮播
     */
    public void stopAutoPlay() {
        autoPlaying = false;
        paused = false;
        // Removes every pending message on this handler, including an autoPlayTask already queued,
        // so nothing advances after the call.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching only removes the pending task and leaves autoPlaying set, so reattaching
        // restarts the chain with a full 3000 ms delay.
        if (autoPlaying) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    public static class BannerHandler extends Handler {
        public BannerHandler(){

        }
    }

    public boolean autoPlaying = false;
    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Each run advances one virtual page and schedules the next; once autoPlaying is
            // false, the chain ends with this run.
            if (autoPlaying) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);//设置为当前页的下一页
                handler.postDelayed(autoPlayTask, 3000);
            }
        }
    };

    //设置轮播adapter
    public class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A virtually endless page count lets the pager keep moving forward, while
            // instantiateItem folds each position back into the banner list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position > 0 && banners.size() != 0) {
                // Maps the virtual position to a banner; with 3 banners, position 1073741824
                // becomes index 1.
                position = position % banners.size();
                final int index = position;
                CornerImageView imageView = new CornerImageView(getContext());
                imageView.setCornerRadius(cornerRadius);
                //加载网络图片
                if (banners!=null&&index<banners.size()) {
                    ImageLoader.load(context,((com.selveno.bdbase.entity.Banner)banners.get(index)).getPic(), imageView);
                }
                // Tapping an image routes the banner's link through UrlRouter; index is captured
                // when the page is created, so the click follows that page, not the current
                // selection.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.openUrl(((com.selveno.bdbase.entity.Banner)banners.get(index)).getLink(),context);
                    }
                });
                container.addView(imageView);
                return imageView;
            }
            return new CornerImageView(getContext());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    //页面滑动事件监听器
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the page to a banner index first, so the dots and the title index the list
        // rather than the virtual page.
        position = position % banners.size();
        pointLayout.getChildAt(position).setEnabled(true);
        // Falls back to dot 0 when the saved index has no dot, as after populatePages builds fewer
        // dots than before.
        if(pointLayout.getChildAt(currentIndex)==null) currentIndex=0;
        pointLayout.getChildAt(currentIndex).setEnabled(false);
        //没被选中的指示器变回原样
        LinearLayout.LayoutParams oldLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), dotWidth), DensityUtil.dp2px(getContext(), dotHeight));
        //被选中的指示器变长
        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), selectedDotWidth), DensityUtil.dp2px(getContext(), dotHeight));

        //因为destroyitem会删除之前的页面，所有使用视图不准确，所以用之前保存的页数。
        //position指的是接下来页面的页数，将要显示的页面
        //新指示器左边距添加
        if(position!=0){
            newLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), dotWidth / 2);
        }
        //替换的指示器左边距添加
        if(currentIndex!=0){
            oldLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), dotWidth / 2);
        }
        pointLayout.getChildAt(position).setLayoutParams(newLayoutParams);
        pointLayout.getChildAt(currentIndex).setLayoutParams(oldLayoutParams);
        //设置标题
        contentText.setText(((com.selveno.bdbase.entity.Banner)banners.get(position)).getTitle());
        // Saved so that the next selection knows which dot to shrink and disable.
        currentIndex=position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Takes effect for images created afterwards; pages already instantiated keep their old
     * radius.
     */
    public void setCorner(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setTitleShow(boolean titleShow){
        this.titleVisible=titleShow;
        // Passing true only records the flag and leaves the visibility of the title and shadow as
        // it is.
        if(!titleShow){
            contentText.setVisibility(INVISIBLE);
            bottomShadow.setVisibility(INVISIBLE);
        }
    }
}
