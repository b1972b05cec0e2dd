/*
 * Loads the comments for an article id and divCol through ArticleApi and passes them to a
 * CommentListener. A reply with code 200 goes to onComments as a raw List, and any other code,
 * with its message, goes to error.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class CommentPresenter extends RequestHelper {
    public final CommentListener listener;

    public CommentPresenter(Context context, LifecycleOwner owner, CommentListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * Builds the ArticleApi service on each call and hands the request to the inherited subscribe,
     * which delivers the reply to onSuccess.
     */
    public void loadComments(String artId,String divCol){
        ArticleApi articleApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class);
        subscribe(articleApi.getComments(artId,divCol));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode()==200){
            if (listener!=null) listener.onComments((List) result .getData());
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Does nothing when the request ends. Failures produce no listener callback.
     */
    @Override
    public void onFinish() {
    }

    public interface CommentListener{

        void onComments(List comments);

        void error(int code, String msg);
    }
}
