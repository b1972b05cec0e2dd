package feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.feed.ArticlePresenter;

/**
 * Loads the article the digital reader shows: ArticlePresenter under the name the reader uses.
 */
public class ArticleDetailLoader extends ArticlePresenter {

    public interface Callback extends ArticleListener {
    }

    public ArticleDetailLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner, callback);
    }
}
