/*
 * Requests the main screen's pop-up ad. load chains the AdvertiseApi call onto the io scheduler
 * and back to the main thread, and an anonymous BaseObserver sorts the outcome into the Listener's
 * two methods. No state is kept between loads, so each call is an independent request.
 */
package presenter;

import android.content.Context;

import com.selveno.bdadvertise.api.AdvertiseApi;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the pop-up ad of the main screen. Code 200 hands the ad (null when none runs) to onAdLoaded;
 * any other code and a failed request go to error.
 */
public class PopPresenter {
    public final Context context;
    public final Listener listener;

    public PopPresenter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener {
        void onAdLoaded(PopWindow advertise);

        void error(int code, String msg);
    }

    public void load() {
        // observeOn below means the Listener runs on the main thread and can open the pop-up at
        // once.
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(AdvertiseApi.class)
                .getPopWindow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PopWindow>>(context) {
                    // Only the result code is checked; the data goes to onAdLoaded as it came.
                    @Override
                    public void onSuccess(Result<PopWindow> result) {
                        if (result.getCode() == 200) {
                            listener.onAdLoaded(result.getData());
                        } else {
                            listener.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // -1 with the observer's message marks a request that never yielded a
                        // server result.
                        listener.error(-1, errorMsg);
                    }

                    // Nothing to do here, since the Listener has no finish step; either onAdLoaded
                    // or error closes the load for it.
                    @Override
                    public void onFinish() {
                    }
                });
    }
}
