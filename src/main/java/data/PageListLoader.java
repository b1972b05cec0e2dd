/*
 * Fetches the page tabs of one type on an IO thread and reports on the main thread through
 * Callback. onStart fires before the request. The reply is then sorted into network error, busy,
 * server error or a tab list, each reaching its own Callback method.
 */
package data;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import java.util.ArrayList;
import java.util.List;

import api.PageApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 加载一个标签（或服务入口）下的页面列表。
 */
public class PageListLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public PageListLoader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * A network failure gives onNetError, HTTP 429 or code 429 onBusy, an empty list onEmpty; finish
     * comes last.
     */
    public interface Callback {
        /**
         * Only onLoaded, error and finish must be implemented; the other hooks default to doing
         * nothing.
         */
        default void onStart() {
        }

        void onLoaded(List<Page> pages);

        default void onEmpty() {
        }

        default void onNetError() {
        }

        default void onBusy() {
        }

        void error(int code, String message);

        void finish();
    }

    public void load(int type) {
        // Runs on the caller's thread before the request is sent, so a progress view can show at
        // once.
        callback.onStart();
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getPages(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.finish();
                    }

                    @Override
                    public void onConnectError() {
                        callback.onNetError();
                    }

                    @Override
                    public void onTooManyRequests() {
                        // onBusy is followed right away by an explicit finish call here.
                        callback.onBusy();
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<PageWithInit> result = (Result<PageWithInit>) data;
                        // Any non-200 code reports the server's code and message and returns
                        // before onLoaded or onEmpty.
                        if (result.getCode() != 200) {
                            callback.error(result.getCode(), result.getMsg());
                            return;
                        }
                        // Missing data and missing tabs both become an empty list, so onLoaded
                        // never sees null.
                        List<Page> pages = result.getData() == null ? null : result.getData().getTabs();
                        if (pages == null) {
                            pages = new ArrayList<>();
                        }
                        // An empty list calls onEmpty and then still calls onLoaded. For example,
                        // code 200 with null data gives onEmpty, then onLoaded([]), so old pages
                        // can be cleared.
                        if (pages.isEmpty()) {
                            callback.onEmpty();
                        }
                        callback.onLoaded(pages);
                    }
                });
    }
}
