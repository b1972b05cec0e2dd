/*
 * Loads one page configuration by id and reports through PageListener, subscribing itself rather
 * than going through RequestHelper. The request runs on the io scheduler and the callbacks on the
 * main thread. onStart comes first, then onPageLoaded or error, and onLoadFinished comes from
 * onFinish or right after a failure.
 */
package api;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 按 id 加载一个页面（页面配置）。
 */
public class LoginApi {

    public final Context context;
    public final LifecycleOwner owner;
    public final PageListener listener;

    public LoginApi(Context context, LifecycleOwner owner, PageListener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    public interface PageListener {
        default void onStart() {
        }

        void onPageLoaded(Page page);

        void error(int code, String message);

        default void onLoadFinished() {
        }
    }

    public void loadPage(int id) {
        // Runs synchronously on the calling thread, before the request is subscribed.
        listener.onStart();
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getPage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        listener.onLoadFinished();
                    }

                    @Override
                    public void onFailure(String message) {
                        listener.error(-1, message);
                        listener.onLoadFinished();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<Page> result = (Result<Page>) data;
                        // Code 200 passes the page on as it is, so a 200 without data reaches
                        // onPageLoaded as null; any other code goes to error with the server's
                        // code.
                        if (result.getCode() == 200) {
                            listener.onPageLoaded(result.getData());
                        } else {
                            listener.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
