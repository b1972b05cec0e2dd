/*
 * load builds the channel-articles request and hands it to RequestHelper.subscribe. The overridden
 * onSuccess and onFinish receive the outcome and pass it to the Callback.
 */
package feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the newest articles of a notice ticker's channels (their ids separated by commas), 10 of
 * them.
 */
public class ChannelArticleLoader extends RequestHelper {
    public final Callback callback;

    public interface Callback {
        void onLoaded(List list);

        void error(int code, String msg);
    }

    public ChannelArticleLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(String channels) {
        // channels goes through as given, e.g. 3,5; 10 is the number of articles asked for.
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class).getChannelsArticles(channels, 10));
    }

    @Override
    public void onSuccess(Result result) {
        // Any other code goes to error with the server message; the data is cast to a raw List
        // unchecked.
        if (result.getCode() == 200) {
            callback.onLoaded((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
