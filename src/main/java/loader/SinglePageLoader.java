/*
 * Requests one page by id through PageApi off the main thread, delivers on the main thread, and
 * lets AutoDispose dispose the request when owner's lifecycle ends. The BaseObserver sends a 200
 * reply to onPageLoaded, other codes to error and a connection failure to showNetError. Its
 * onFinish is left empty, so the caller gets no end signal.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;

import api.PageApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads one server-defined page by id.
 */
public class SinglePageLoader {
    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public SinglePageLoader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public interface Callback {
        void error(int code, String message);

        void onPageLoaded(Page page);

        void showNetError();
    }

    /**
     * Each call subscribes a new request; no earlier one is cancelled.
     */
    public void load(int pageId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(PageApi.class)
                .getPage(pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<Page>>(context) {
                    @Override
                    public void onSuccess(Result<Page> result) {
                        if (result.getCode() == 200) {
                            callback.onPageLoaded(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onConnectError() {
                        callback.showNetError();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
