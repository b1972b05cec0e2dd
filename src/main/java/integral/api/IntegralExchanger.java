/*
 * Exchanges integral points and loads the exchange rules, reporting both through one
 * ExchangeCallback. exchange wraps type and count in an ExchangeParam sent as the POST body, and
 * loadRules fetches the rule list. Each request is built from RetrofitProvider, run on the RxJava
 * IO scheduler and observed on the Android main thread, so the callbacks fire on the main thread.
 * A result code of 200 counts as success, and any other code passes the server message to
 * onFailure.
 */
package integral.api;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;

import java.util.List;

public class IntegralExchanger {
    private final Context context;
    /**
     * Optional: every call is null-checked, so with a null callback the requests still run but
     * their results are dropped.
     */
    private final ExchangeCallback callback;

    public IntegralExchanger(Context context, ExchangeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Neither value is checked before sending. For example, exchange(2, 100) posts a body with
     * type 2 and count 100.
     */
    public void exchange(int type, int count) {
        ExchangeParam param = new ExchangeParam();
        param.setCount(count);
        param.setType(type);

        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .exchange(param)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    // Left empty, so the caller gets no completion signal apart from success or
                    // failure.
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {

                        // Only the code decides the outcome; any data in a successful exchange
                        // result is ignored.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onExchangeSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * The rule list is passed to onRulesLoaded as returned, including a null list if the server
     * sends none with code 200.
     */
    public void loadRules()
    {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getExchangeRules()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result<List<ExchangeRule>>) data);
                    }

                    public void handleResult(Result<List<ExchangeRule>> result) {

                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onRulesLoaded(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * onFailure is shared by both requests, so a caller cannot tell from the callback alone
     * whether the exchange or the rule load failed.
     */
    public interface ExchangeCallback {

        void onRulesLoaded(List<ExchangeRule> data);

        void onExchangeSuccess();

        void onFailure(String msg);
    }

}
