/*
 * Requests the pages of a tab through PageApi on the IO scheduler, delivers on the main thread,
 * and lets AutoDispose dispose the request when owner's lifecycle ends. A typed BaseObserver
 * splits the outcome into five callbacks. Code 200 goes to onSuccess, other codes go to error, the
 * two overridden failure hooks go to onNetError and onBusy, and the end goes to finish.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.PageWithInit;

import api.PageApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the top channels of a bottom tab (PageWithInit: the pages and the one selected at first).
 * A network failure and a busy server each have their own callback, so the page can fall back to
 * its cached channels.
 */
public class PageLoader2 {
    public final Context context;
    public final LifecycleOwner owner;
    public final LoadCallback callback;

    public PageLoader2(Context context, LifecycleOwner owner, LoadCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public interface LoadCallback {
        void onSuccess(Object data);

        void error(int code, String msg);

        void onNetError();

        void onBusy();

        void finish();
    }

    /**
     * tabId goes to getPages unchanged; each call subscribes anew, and earlier requests keep
     * running until their owner's lifecycle ends.
     */
    public void load(int tabId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(PageApi.class)
                .getPages(tabId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<PageWithInit>>(context) {
                    @Override
                    public void onSuccess(Result<PageWithInit> result) {
                        if (result.getCode() == 200) {
                            // The caller receives the PageWithInit typed as Object and has to cast
                            // it back.
                            callback.onSuccess(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onConnectError() {
                        callback.onNetError();
                    }

                    @Override
                    public void onTooManyRequests() {
                        callback.onBusy();
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
