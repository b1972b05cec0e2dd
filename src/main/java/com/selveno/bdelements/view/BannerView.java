/*
 * Shows a list of Banner items as image pages in a ViewPager whose height follows the picture's
 * aspect ratio, with an optional title for the current page. setData stores the banners and the
 * ratio, sizes the pager through resize, builds an adapter whose pages load each picture and open
 * its link on tap, and starts on a middle page. The turning is the self-reposting next runnable on
 * a main-looper handler. The registry listener's onAttached starts it when there are at least two
 * banners; onDetached or leaving the window stops it.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.view.cardbanner.BaseBannerAdapter;

import java.util.List;

import app.navigation.UrlRouter;
import elements.ResizableView;
import image.ImageLoader;
import registry.ElementRegistry;

/**
 * 通栏轮播图：高度按图片宽高比随宽度变化，可显示当前图的标题；页面显示时每 3 秒翻页，隐藏时停止。
 */
public class BannerView extends FrameLayout implements ResizableView {

    /**
     * Delay in milliseconds between automatic page turns, used both for the first post and for
     * each repost.
     */
    public static final long INTERVAL = 3000L;

    public final Context context;
    public ViewPager viewPager;
    public TextView titleView;
    /**
     * Bound to the main looper, so next runs on the UI thread, where the ViewPager may be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page and posts itself again, so once posted it keeps turning every INTERVAL
     * until removeCallbacks takes it off the handler.
     */
    public final Runnable next = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }
    };
    public List<Banner> banners;
    /**
     * Picture size for the height ratio; both stay 0 until setData sets them, so resize only gives
     * a real height after that.
     */
    public double picWidth;
    public double picHeight;
    private ElementRegistry.ViewStateListener stateListener;
    /** Whether the page has the banner turning; a return to the window then turns it again. */
    private boolean turning;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.element_banner, this);
        viewPager = findViewById(R.id.vp_banner);
        titleView = findViewById(R.id.tv_banner_content);
        // Registered only while the view is in a window; out of it, the banner doesn't turn.
        ElementRegistry.getInstance().addViewStateListener(stateListener = new ElementRegistry.ViewStateListener() {
            @Override
            public void onChanged(View view) {
            }

            @Override
            public void onAttached(View view) {
                // Ignores other views' events, and lists that are missing or hold a single banner,
                // since they have nothing to turn to.
                if (view == BannerView.this && banners != null && banners.size() > 1) {
                    turning = true;
                    // Removing before posting keeps at most one pending next, so repeated attach
                    // events don't make the pages turn faster.
                    handler.removeCallbacks(next);
                    handler.postDelayed(next, INTERVAL);
                }
            }

            @Override
            public void onDetached(View view) {
                if (view != BannerView.this) return;
                turning = false;
                handler.removeCallbacks(next);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registered the listener, so the contains check avoids a second
        // copy on the first attach; after a detach removed it, this puts it back.
        if (!ElementRegistry.getInstance().viewStateListeners.contains(stateListener)) {
            ElementRegistry.getInstance().addViewStateListener(stateListener);
        }
        // A detach doesn't clear turning, so a banner that was turning starts again when it
        // returns to a window.
        if (turning) {
            stateListener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops both the listener and any pending turn, but keeps turning set
        // for the next attach.
        ElementRegistry.getInstance().viewStateListeners.remove(stateListener);
        handler.removeCallbacks(next);
    }

    @Override
    public void resize(int width) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Height scales with width: a width of 1080 with a 750×300 picture gives 1080 * 300 / 750
        // = 432 pixels.
        params.height = (int) (width * picHeight / picWidth);
        viewPager.setLayoutParams(params);
    }

    public void setData(boolean showTitle, int width, double picWidth, double picHeight, List<Banner> banners) {
        this.banners = banners;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        resize(width);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        BaseBannerAdapter<Banner> adapter = new BaseBannerAdapter<Banner>() {
            @Override
            public View createView(Object object) {
                Banner banner = (Banner) object;
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page is a new ImageView that crops the picture to fill the page; a tap
                // opens the banner's link through the URL router.
                ImageLoader.load(context, banner.getPic(), image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openUrl(banner.getLink(), context);
                    }
                });
                return image;
            }
        };
        adapter.setItems(banners);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the field rather than the setData parameter, so it sees the latest list;
                // the modulo maps any page index back to a banner, e.g. page 100 with 3 banners
                // shows the title at index 1.
                titleView.setText(BannerView.this.banners.get(position % BannerView.this.banners.size()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With no banners the method stops here, because the start page below divides by the list
        // size.
        if (banners.isEmpty()) return;
        // The start page is a multiple of the list size, so it shows banner 0, matching the title
        // set here: 3 banners give 3 * max(33, 1) = 99, and 150 banners give 150 * max(0, 1) =
        // 150.
        titleView.setText(banners.get(0).getTitle());
        // 从中间开始，向前向后都能翻
        viewPager.setCurrentItem(banners.size() * Math.max(100 / banners.size(), 1));
    }
}
