package com.selveno.bdarticles.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selveno.bdarticles.utils.BannerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the auto-playing banner of a page from the loaded banners, with the title line shown or
 * not, the given height (px) and the corner radius of the page's banner config ("corner").
 */
public class BannerViewFactory {
    public final Activity activity;
    public final boolean titleShow;
    public final int height;
    public final String config;

    public BannerViewFactory(Activity activity, boolean titleShow, int height, String config) {
        this.activity = activity;
        this.titleShow = titleShow;
        this.height = height;
        this.config = config;
    }

    public BannerUtil createBanner(List banners) {
        BannerUtil banner = new BannerUtil(activity);
        banner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        banner.setTitleShow(titleShow);
        try {
            JSONObject object = new JSONObject(config);
            if (object.has("corner")) {
                banner.setCorner(object.getInt("corner"));
            }
        } catch (JSONException e) {
            // a config without JSON keeps the default corners
        }
        banner.setData(banners);
        banner.startAutoPlay();
        return banner;
    }
}
