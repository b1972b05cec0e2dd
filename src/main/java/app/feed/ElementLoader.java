/*
 * Fetches a page's elements from FeedApi for the type fixed at construction and reports through a
 * Callback that sees start, result and finish. load calls onStart before subscribing. onSuccess
 * then picks one of three outcomes: error for a non-200 code, onEmpty for null or empty data, and
 * onLoaded otherwise.
 */
package app.feed;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import app.api.FeedApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the elements of a page (type 0: above its list, 1: below). An empty page is reported as
 * empty rather than as a list.
 */
public class ElementLoader extends RequestHelper {
    public final int type;
    public final Callback callback;

    public interface Callback {
        default void onStart() {
        }

        void onLoaded(List<Element> elements);

        default void onEmpty() {
        }

        void error(int code, String msg);

        void finish();
    }

    public ElementLoader(int type, Activity activity, LifecycleOwner owner, Callback callback) {
        super(activity, owner);
        this.type = type;
        this.callback = callback;
    }

    /**
     * Passes a null LifecycleOwner on to RequestHelper.
     */
    public ElementLoader(int type, Activity activity, Callback callback) {
        this(type, activity, null, callback);
    }

    public void load(int pageId) {
        callback.onStart();
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(FeedApi.class).getElements(pageId, type));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() != 200) {
            callback.error(result.getCode(), result.getMsg());
        } else if (result.getData() == null || ((List) result.getData()).isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onLoaded((List<Element>) result.getData());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
