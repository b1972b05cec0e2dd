package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class ArticleListPresenter extends RequestHelper {
    public final ArticleListListener listener;

    public ArticleListPresenter(Context context, LifecycleOwner owner, ArticleListListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void loadArticles(int page,int channelId,int size){
        ArticleApi articleApi = RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class);
        subscribe(articleApi.getArticles(page,channelId,size));
    }

    /**
     * Left empty, so a connect error is not passed to the listener.
     */
    @Override
    public void onConnectError() {
    }

    @Override
    public void onSuccess(Result result) {
        // Code 200 delivers the data cast to a raw List. Any other code goes to error with the
        // server message.
        if (result.getCode()==200){
            if (listener!=null) listener.onArticlesLoaded((List) result .getData());
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Reports finish when the request ends, success included. Transport failures reach the
     * listener only as this finish, with no code or message.
     */
    @Override
    public void onFinish() {
        if (listener!=null)listener.finish();
    }

    public interface ArticleListListener{

        void onArticlesLoaded(List items);

        void finish();

        void error(int code, String msg);
    }
}
