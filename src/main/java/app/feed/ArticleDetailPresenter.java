package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class ArticleDetailPresenter extends RequestHelper {
    public final ArticleDetailListener listener;

    public ArticleDetailPresenter(Context context, LifecycleOwner owner, ArticleDetailListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * Fetches the detail for one article id through subscribe.
     */
    public void loadDetail(String artId){
        ArticleApi articleApi = RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class);
        subscribe(articleApi.getDetail(artId));
    }

    @Override
    public void onSuccess(Result result) {
        // The detail arrives as a List, not a single object. Code 200 passes it to onDetailLoaded,
        // and other codes go to error.
        if (result.getCode()==200){
            if (listener!=null) {
                listener.onDataLoaded((List) result .getData());
            }
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Reports finish when the request ends, success included. Failures reach the listener only as
     * this finish, with no code or message.
     */
    @Override
    public void onFinish() {
        if (listener!=null)listener.finish();
    }

    public interface ArticleDetailListener{

        void onDataLoaded(List article);

        void finish();

        void error(int code, String msg);
    }
}
