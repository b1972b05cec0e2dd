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

    /**
     * Callers name the callbacks after their pages; the loader calls onStart, onLoaded, onEmpty,
     * error and finish, and the other names are reached from these.
     */
    public interface Callback {
        default void onStart() {
        }

        default void onLoaded(List<Element> elements) {
        }

        default void onEmpty() {
        }

        void error(int code, String msg);

        void finish();
    }

    public interface ElementCallback extends Callback {
        default void onElementsLoaded(List<Element> elements) {
            onElements(elements);
        }

        default void onElements(List<Element> elements) {
        }

        default void onNoMoreData() {
        }

        @Override
        default void onLoaded(List<Element> elements) {
            onElementsLoaded(elements);
        }

        @Override
        default void onEmpty() {
            onNoMoreData();
        }
    }

    public interface LoaderListener extends Callback {
        default void onLoadedNoMore() {
        }

        @Override
        default void onEmpty() {
            onLoadedNoMore();
        }
    }

    public ElementLoader(int type, Activity activity, LifecycleOwner owner, Callback callback) {
        super(activity, owner);
        this.type = type;
        this.callback = callback;
    }

    public ElementLoader(int type, Activity activity, Callback callback) {
        this(type, activity, null, callback);
    }

    public void load(int pageId) {
        callback.onStart();
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(FeedApi.class).getElements(pageId, type));
    }

    public void loadElements(int pageId) {
        load(pageId);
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
    public void onFailure() {
        callback.finish();
    }
}
