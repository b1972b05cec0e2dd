/*
 * Fetches the tab for one category id through TabApi and passes it to a TabListener. The request
 * uses getRetrofit(false, false) where the other loads here use getRetrofit(). It runs on the io
 * scheduler, reports on the main thread and is disposed with the owner's lifecycle. A reply with
 * code 200 goes to onTab, any other code to error, and a connect error to onEnd after the base
 * handling.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.TabApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.entity.Result;

public class TabPresenter {
    public final TabListener listener;
    public final Context context;
    public final LifecycleOwner owner;

    public TabPresenter(Context context,LifecycleOwner owner, TabListener listener) {
        this.context = context;
        this.listener = listener;
        this.owner=owner;
    }
    public void loadTabs(int categoryId){
        TabApi tabApi = RetrofitProvider.getInstance(context).getRetrofit(false,false).create(TabApi.class);
        tabApi.getTab(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
            @Override
            public void onSuccess(Object data) {
                handleResult((Result) data);
            }

            // Left empty, so a finished request sends nothing. onEnd comes only from
            // onConnectError.
            @Override
            public void onFinish() {
            }

            public void handleResult(Result result) {

                if (result.getCode()==200){
                    // The data is cast to Tab. A null listener drops the reply on both paths.
                    if (listener!=null) listener.onTab((Tab) result .getData());
                }else {
                    if (listener!=null)listener.error(result.getCode(), result.getMsg());
                }
            }
            @Override
            public void onConnectError() {
                // The base connect-error handling runs first, and onEnd is called after it.
                super.onConnectError();
                if (listener!=null)listener.onEnd();
            }
        });
    }
    public interface TabListener{

        void onTab(Tab tab);

        void onEnd();

        void error(int code, String msg);
    }


}
