/*
 * Posts a comment through ArticleActionApi and reports the outcome to a CommentPostListener.
 * postComment fills a CommentUserParam with the article id, divCol and content, then passes it to
 * submitComment. submitComment starts the request through the inherited subscribe. onSuccess sends
 * a reply with code 200 to the listener's onSuccess and any other code, with its message, to
 * error.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleActionApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.entity.Result;

public class CommentPostPresenter extends RequestHelper {
    public final CommentPostListener listener;

    public CommentPostPresenter(Context context, LifecycleOwner owner, CommentPostListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * Can be called directly with a prebuilt CommentUserParam in place of postComment.
     */
    public void submitComment(CommentUserParam param){
        ArticleActionApi actionApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleActionApi.class);
        subscribe(actionApi.postComment(param));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode()==200){
            if (listener!=null){
                // The listener learns only that the post succeeded. Nothing from the reply's data
                // is passed on.
                listener.onSuccess();
            }
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }
    /**
     * Does nothing when the request ends. A transport failure sends no callback, so the listener
     * hears neither onSuccess nor error.
     */
    @Override
    public void onFinish() {
    }
    /**
     * The content is set as given, with no check for empty or null text here.
     */
    public void postComment(String artId,String divCol,String content){
        CommentUserParam param=new CommentUserParam();
        param.setArtid(artId);
        param.setDivcol(divCol);
        param.setContent(content);
        submitComment(param);
    }
    public interface CommentPostListener{
        void onSuccess();

        void error(int code, String msg);
    }
}
