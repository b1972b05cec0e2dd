/*
 * Sends an ElemArtParam to ArticleApi.getElementArticles and passes the answer to a LoadCallback.
 * onSuccess requires both code 200 and non-null data before casting to a list of Article;
 * otherwise error gets the server's code and message. finish is called from onFinish after either
 * outcome.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the articles of a page element (a channel's newest, a random pick, only those with
 * pictures) as its ElemArtParam asks.
 */
public class DigitalArticleLoader extends RequestHelper {
    public final LoadCallback callback;

    public interface LoadCallback {
        void onLoaded(List<Article> articles);

        void error(int code, String msg);

        void finish();
    }

    public DigitalArticleLoader(Context context, LifecycleOwner owner, LoadCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(ElemArtParam param) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class).getElementArticles(param));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            // The generic cast is unchecked, so the element type is not verified here. A wrong
            // payload surfaces only when an element is read as an Article.
            callback.onLoaded((List<Article>) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
