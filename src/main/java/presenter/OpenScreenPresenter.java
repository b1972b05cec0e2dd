/*
 * Gets the open-screen ad: load creates the AdvertiseApi request, subscribes on the io scheduler,
 * observes on the main thread, and an anonymous BaseObserver turns whatever arrives into one of
 * the Listener's two calls. The presenter keeps no state beyond its context and listener, so load
 * can be called again to retry.
 */
package presenter;

import android.content.Context;

import com.selveno.bdadvertise.api.AdvertiseApi;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the open-screen ad shown when the app starts. Code 200 hands the ad (null when none runs) to onAdLoaded;
 * any other code and a failed request go to error.
 */
public class OpenScreenPresenter {
    public final Context context;
    public final Listener listener;

    public OpenScreenPresenter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener {
        void onAdLoaded(OpenScreen advertise);

        void error(int code, String msg);
    }

    public void load() {
        // The main-thread observeOn below lets the Listener show the ad straight from its
        // callbacks.
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(AdvertiseApi.class)
                .getOpenScreen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OpenScreen>>(context) {
                    // Success is judged by the code alone; the data is handed on without any
                    // check.
                    @Override
                    public void onSuccess(Result<OpenScreen> result) {
                        if (result.getCode() == 200) {
                            listener.onAdLoaded(result.getData());
                        } else {
                            listener.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure that produced no result is reported as -1 together with the
                        // observer's message.
                        listener.error(-1, errorMsg);
                    }

                    // Left empty: the Listener has no completion call and learns the load ended
                    // from onAdLoaded or error.
                    @Override
                    public void onFinish() {
                    }
                });
    }
}
