/*
 * Makes the same single-article request as ArticleLoader.load, but reports to one required
 * ArticleCallback. A code of 200 with data delivers the Article with the stored flag; anything
 * else goes to error with the server's code and message. onFinish does nothing.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.Result;

/**
 * Loads the article a reader shows, with the user's approve and collect state. The flag given to
 * load comes back unchanged with the article.
 */
public class ArticlePresenter extends RequestHelper {
    public final ArticleCallback callback;
    /**
     * Held between load and the answer. A second load before the first answer returns replaces it,
     * so both answers carry the newer flag.
     */
    public boolean flag;

    public interface ArticleCallback {
        void onLoaded(Article article, boolean flag);

        void error(int code, String msg);
    }

    public ArticlePresenter(Context context, LifecycleOwner owner, ArticleCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(String id, String divcol, boolean flag) {
        this.flag = flag;
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class).loadArticleInfo(id, divcol));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onLoaded((Article) result.getData(), flag);
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
