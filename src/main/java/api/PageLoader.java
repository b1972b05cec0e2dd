/*
 * Loads page configuration from PageApi and reports through one Callback whose methods all have
 * defaults except error, so a caller overrides only what its kind can produce. kind is fixed by
 * the constructor and picks both the endpoint in load and the success method in onSuccess.
 * BaseObserver supplies the connection-error, too-many-requests and failure hooks. load calls
 * onStart, runs the request on the io scheduler and delivers results on the main thread.
 */
package api;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 页面数据加载。What load asks for follows the constructor: (kind 0, ...) the elements of a page,
 * (context, owner, callback) the channel list of a tab as a PageWithInit, (context, callback) one
 * page.
 */
public class PageLoader {

    /**
     * The values of kind: the two shorter constructors choose TABS or PAGE, and only the
     * four-argument constructor can ask for ELEMENTS.
     */
    public static final int ELEMENTS = 0;
    public static final int TABS = 1;
    public static final int PAGE = 2;

    public final int kind;
    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public PageLoader(int kind, Context context, LifecycleOwner owner, Callback callback) {
        this.kind = kind;
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public PageLoader(Context context, LifecycleOwner owner, Callback callback) {
        this(TABS, context, owner, callback);
    }

    public PageLoader(Context context, Callback callback) {
        this(PAGE, context, null, callback);
    }

    /**
     * A network failure gives onNetError, HTTP 429 or code
     * 429 onTooManyUsers, another code error; finish comes last.
     */
    public interface Callback {
        default void onStart() {
        }

        default void onSuccess(Object data) {
        }

        default void onLoaded(List<Element> elements) {
        }

        default void onLoaded(Page page) {
        }

        default void onEmpty() {
        }

        default void onTooManyUsers() {
        }

        default void onNetError() {
        }

        void error(int code, String msg);

        default void finish() {
        }
    }

    public void load(int id) {
        // Each load makes a new PageApi proxy. The raw Observable lets the three typed calls share
        // one subscribe, and onSuccess casts the data back according to kind.
        PageApi api = RetrofitProvider.getInstance(context).getRetrofit(false, false).create(PageApi.class);
        Observable observable;
        if (kind == TABS) {
            observable = api.getPages(id);
        } else if (kind == PAGE) {
            observable = api.getPage(id);
        } else {
            observable = api.getElements(id);
        }
        callback.onStart();
        observable.subscribeOn(Schedulers.io())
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
                        // Too many requests ends the load here, right after onTooManyUsers,
                        // whereas a connection error only calls onNetError.
                        callback.onTooManyUsers();
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // The checks run in order: a non-200 code, then missing data, then kind.
                        // Example: kind PAGE with code 200 and a page calls onLoaded(Page). Code
                        // 500 calls error(500, msg) for any kind, and code 200 with null data
                        // calls onEmpty for every kind.
                        if (result.getCode() != 200) {
                            callback.error(result.getCode(), result.getMsg());
                        } else if (result.getData() == null) {
                            callback.onEmpty();
                        } else if (kind == TABS) {
                            callback.onSuccess(result.getData());
                        } else if (kind == PAGE) {
                            callback.onLoaded((Page) result.getData());
                        } else {
                            List<Element> elements = (List<Element>) result.getData();
                            // An empty element list calls onEmpty and then still calls onLoaded
                            // with the empty list, so the caller gets both.
                            if (elements.isEmpty()) callback.onEmpty();
                            callback.onLoaded(elements);
                        }
                    }
                });
    }
}
