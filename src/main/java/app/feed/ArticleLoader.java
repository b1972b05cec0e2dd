/*
 * Wraps ArticleApi requests in RequestHelper's subscribe and routes each answer to whichever of
 * two callbacks the constructor set. Every load method builds an ArticleApi from the Retrofit
 * instance RetrofitProvider gives for the context, then subscribes its call. onSuccess sends a
 * failure code or missing data to error, a list to the list handler, and anything else to Callback
 * as an Article with the stored flag. onFinish reaches the same single callback.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.CircleListCallback;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads one article (load), a city's articles (loadArticles), an element's articles (load with
 * the live module's ElemArtParam) or a page of the float player's videos (loadPage). The flag given
 * to load comes back unchanged with the article.
 */
public class ArticleLoader extends RequestHelper {
    public final Callback callback;
    public final CircleListCallback listCallback;
    /**
     * A single field shared by all calls. If load is called again before the first answer arrives,
     * both articles come back with the latest flag.
     */
    public boolean flag;

    public interface Callback {
        default void onLoaded(Article article, boolean flag) {
        }

        default void onLoaded(List list) {
        }

        default void finish() {
        }

        void error(int code, String msg);
    }

    /**
     * The two constructors leave exactly one of callback and listCallback non-null, so onSuccess
     * and onFinish each reach only one listener.
     */
    public ArticleLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
        this.listCallback = null;
    }

    public ArticleLoader(Context context, LifecycleOwner owner, CircleListCallback listCallback) {
        super(context, owner);
        this.callback = null;
        this.listCallback = listCallback;
    }

    public ArticleApi api() {
        return RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class);
    }

    public void load(String id, String divcol, boolean flag) {
        this.flag = flag;
        subscribe(api().loadArticleInfo(id, divcol));
    }

    public void loadArticles(String area, int page, int size) {
        subscribe(api().getCityArticles(area, page, size));
    }

    /**
     * The live module's ElemArtParam; its articles are the live module's Article.
     */
    public void load(Object param) {
        subscribe(api().getLiveArticles(param));
    }

    public void loadPage(long orderTime, int channelId, boolean previous, int size) {
        subscribe(api().getVideos(orderTime, channelId, previous, size));
    }

    @Override
    public void onSuccess(Result result) {
        // A code other than 200 and null data are both reported as an error with the server's code
        // and message. For example, a 200 answer with null data gives error(200, msg).
        if (result.getCode() != 200 || result.getData() == null) {
            if (listCallback != null) listCallback.error(result.getCode(), result.getMsg());
            else if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else if (result.getData() instanceof List) {
            if (listCallback != null) listCallback.onLoaded((List) result.getData());
            else if (callback != null) callback.onLoaded((List) result.getData());
        } else if (callback != null) {
            // Non-list data reaches only Callback. A loader built with a CircleListCallback gets
            // no call for a single article.
            callback.onLoaded((Article) result.getData(), flag);
        }
    }

    @Override
    public void onFinish() {
        if (listCallback != null) listCallback.finish();
        else if (callback != null) callback.finish();
    }
}
