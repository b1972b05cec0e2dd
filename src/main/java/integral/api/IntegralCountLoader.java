/*
 * Fetches the user's integral counts once per loadCounts call and reports the outcome to an
 * optional IntegralCallback. The request is subscribed on the RxJava IO scheduler and observed on
 * the Android main thread. A code of 200 delivers the IntegralCount data through onSuccess, and
 * any other code passes its code and message to error. onFinish is forwarded to the callback's
 * finish whenever BaseObserver invokes it.
 */
package integral.api;

import android.content.Context;

import callback.IntegralCallback;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralCount;

public class IntegralCountLoader {
    private final Context context;
    /**
     * May be null, since every use below is null-checked; the request still runs with no listener.
     */
    private final IntegralCallback view;

    public IntegralCountLoader(Context context, IntegralCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadCounts() {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getCounts()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The unchecked cast relies on getCounts being declared as
                        // Result<IntegralCount>.
                        handleResult((Result<IntegralCount>) data);
                    }

                    public void handleResult(Result<IntegralCount> result) {

                        // Only 200 counts as success. For example, a result with code 500 reaches
                        // error(500, its message) and never onSuccess.
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onSuccess(result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
