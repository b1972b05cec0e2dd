/*
 * Serves two unrelated requests, chosen by which constructor ran. With a BannerLoadCallback, load
 * fetches articles by their ids through ArticleApi; with a Callback, it fetches one Element
 * through BannerApi. The same test on bannerCallback picks the request in load and the handling in
 * onSuccess, so the constructor fixes the mode for the loader's whole life. Only banner mode gets
 * a finish call.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.api.BannerApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the banners of the digital home page (articles, by their ids) for a BannerLoadCallback,
 * or the picture element kept under a code for a Callback.
 */
public class BannerLoader extends RequestHelper {
    public final BannerLoadCallback bannerCallback;
    public final Callback elementCallback;

    public interface BannerLoadCallback {
        void onLoaded(List<Article> banners);

        void error(int code, String message);

        void finish();
    }

    public interface Callback {
        void onLoaded(Element element);

        void onError(int code, String message);
    }

    /**
     * Passes a null LifecycleOwner to RequestHelper, unlike the element constructor.
     */
    public BannerLoader(Context context, BannerLoadCallback callback) {
        super(context, null);
        this.bannerCallback = callback;
        this.elementCallback = null;
    }

    public BannerLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.bannerCallback = null;
        this.elementCallback = callback;
    }

    /**
     * The banner ids (separated by commas), or the code of the element.
     */
    public void load(String key) {
        if (bannerCallback != null) {
            subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class).getBanners(key));
        } else {
            subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(BannerApi.class).getElement(key));
        }
    }

    @Override
    public void onSuccess(Result result) {
        if (bannerCallback != null) {
            // Banner mode checks only the code, so a 200 answer with null data reaches onLoaded as
            // null. Element mode also requires data before calling onLoaded.
            if (result.getCode() == 200) {
                bannerCallback.onLoaded((List<Article>) result.getData());
            } else {
                bannerCallback.error(result.getCode(), result.getMsg());
            }
        } else if (result.getCode() == 200 && result.getData() != null) {
            elementCallback.onLoaded((Element) result.getData());
        } else {
            elementCallback.onError(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        // The element Callback has no finish method, so element mode ends without a final call.
        if (bannerCallback != null) bannerCallback.finish();
    }
}
