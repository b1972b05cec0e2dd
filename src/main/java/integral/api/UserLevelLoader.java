/*
 * Loads a user's level through the integral API and hands the outcome to the callback supplied at
 * construction.
 */
package integral.api;

import android.content.Context;

import callback.IntegralCallback;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.UserLevel;

/**
 * Fetches one user's level and reports it to an optional IntegralCallback. The request is
 * subscribed on the RxJava IO scheduler and observed on the Android main thread. A code of 200
 * delivers the UserLevel data through onSuccess, while other codes pass their code and message to
 * error. onFinish is forwarded as finish whenever BaseObserver calls it.
 */
public class UserLevelLoader {
    private final Context context;
    /**
     * May be null, since every use is guarded; the request still runs without a listener.
     */
    private final IntegralCallback view;

    public UserLevelLoader(Context context, IntegralCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * userId is sent unchanged as the userId query parameter, so each call issues a fresh request.
     */
    public void load(String userId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getUserLevel(userId)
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
                        // The unchecked cast relies on getUserLevel being declared as
                        // Result<UserLevel>.
                        handleResult((Result<UserLevel>) data);
                    }

                    public void handleResult(Result<UserLevel> result) {

                        // Only 200 is success. For example, code 404 leads to error(404, message),
                        // with no onSuccess call.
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
