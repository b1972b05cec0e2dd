/*
 * Calls ArticleApi.search with a keyword, page and size and hands the answer to one
 * CircleListCallback. Code 200 sends the data as a List to onLoaded, and other codes go to error.
 * onFinish always forwards finish.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.CircleListCallback;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads a page of the articles found for a keyword.
 */
public class SearchArticleLoader extends RequestHelper {
    public final CircleListCallback callback;

    public SearchArticleLoader(Context context, LifecycleOwner owner, CircleListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(String keyword, int page, int size) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class).search(keyword, page, size));
    }

    @Override
    public void onSuccess(Result result) {
        // No data check is made, so a 200 answer with null data reaches onLoaded as null.
        if (result.getCode() == 200) {
            callback.onLoaded((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
