/*
 * Adds nothing to ArticlePresenter; only the class differs.
 */
package feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.feed.ArticlePresenter;

/**
 * Loads the article the digital reader shows: ArticlePresenter under the name the reader uses.
 */
public class ArticleDetailLoader extends ArticlePresenter {

    /**
     * Passes context, owner and callback to ArticlePresenter unchanged.
     */
    public ArticleDetailLoader(Context context, LifecycleOwner owner, ArticleCallback callback) {
        super(context, owner, callback);
    }
}
