/*
 * Runs one of three list requests through the inherited subscribe and routes every outcome to
 * whichever of its two callbacks was given. Each constructor sets one callback and leaves the
 * other null, and every override checks listCallback first, so a loader built with a
 * CircleListCallback never touches Callback. load and loadFollowed share request and differ only
 * in the followed flag, while the channel-video load uses ArticleApi. A 200 reply always delivers
 * a list, an empty one when the data is null.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.CircleListCallback;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import region.RegionApi;

/**
 * 加载领域列表：推荐的（load）或已关注的（loadFollowed）；或频道的一页视频（load(ordertime, ...)，短视频翻页）
 */
public class ListLoader extends RequestHelper {

    public final Callback callback;
    public final CircleListCallback listCallback;

    public ListLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
        this.listCallback = null;
    }

    public ListLoader(Context context, LifecycleOwner owner, CircleListCallback listCallback) {
        super(context, owner);
        this.callback = null;
        this.listCallback = listCallback;
    }

    public interface Callback {
        void onLoaded(List elements);

        void onFinish();

        void onError(int code, String message);
    }

    @Override
    public void onFinish() {
        if (listCallback != null) listCallback.finish();
        else callback.onFinish();
    }

    @Override
    public void onMessage(String message) {
        // Messages reported through onMessage go out as errors with code 0, apart from the server
        // codes passed on in onSuccess.
        if (listCallback != null) listCallback.error(0, message);
        else callback.onError(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() != 200) {
            if (listCallback != null) listCallback.error(result.getCode(), result.getMsg());
            else callback.onError(result.getCode(), result.getMsg());
        } else if (listCallback != null) {
            listCallback.onLoaded(result.getData() == null ? new ArrayList() : (List) result.getData());
        } else {
            callback.onLoaded(result.getData() == null ? new ArrayList() : (List) result.getData());
        }
    }

    public void load() {
        request(false);
    }

    public void loadFollowed() {
        request(true);
    }

    /**
     * size videos of the channel older than orderTime, or newer when previous is set.
     */
    public void load(long orderTime, int channelId, boolean previous, int size) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ArticleApi.class)
                .getChannelVideos(orderTime, channelId, previous, size));
    }

    private void request(boolean followed) {
        // The cast to a raw Observable lets the region request reach subscribe whatever type
        // getRegions declares. This request uses getRetrofit(true, false), while the channel-video
        // load takes the default.
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).getRegions(followed));
    }
}
