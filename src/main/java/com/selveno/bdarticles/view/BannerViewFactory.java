/*
 * Turns a mixed list of Banner and Article items into a ready BannerUtil view. createBanner sizes
 * the view to full width and the given height, applies the corner radius from the JSON config when
 * it is present, converts the items with toBanners and starts auto play, so the caller only has to
 * add the returned view to a layout.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.utils.BannerUtil;
import com.selveno.bdbase.entity.Banner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the auto-playing banner of a page from the loaded banners, with the title line shown or
 * not, the given height (px) and the corner radius of the page's banner config ("corner"). Loaded
 * articles become banners of their first cover and title that open the article.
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
            // Text that is not a JSON object, or a corner value that is not a number, throws
            // JSONException, and the banner keeps its default corners.
            JSONObject object = new JSONObject(config);
            if (object.has("corner")) {
                banner.setCorner(object.getInt("corner"));
            }
        } catch (JSONException e) {
            // a config without JSON keeps the default corners
        }
        banner.setData(toBanners(banners));
        banner.startAutoPlay();
        return banner;
    }

    private static List toBanners(List items) {
        List banners = new ArrayList();
        // Items that are not Articles are passed through as they are.
        for (Object item : items) {
            if (item instanceof Article) {
                Article article = (Article) item;
                JsonObject json = new JsonObject();
                // Takes the first entry of the comma-separated covers, so "a.jpg,b.jpg" gives
                // "a.jpg"; null covers leave pic null.
                json.addProperty("pic", article.getCovers() == null ? null : article.getCovers().split(",")[0]);
                json.addProperty("title", article.getTitle());
                // The link puts the id, divcol and type into the app's bdy scheme, so tapping the
                // banner opens the article.
                json.addProperty("link", "bdy://article?id=" + article.getId() + "&divcol=" + article.getDivcol() + "&type=" + article.getType());
                // Builds the Banner by letting Gson map the three properties onto Banner's fields
                // of the same names.
                banners.add(new Gson().fromJson(json, Banner.class));
            } else {
                banners.add(item);
            }
        }
        return banners;
    }
}
