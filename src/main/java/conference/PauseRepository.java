/*
 * Posts a Time object to the pause endpoint and maps the reply to PauseCallback on the main
 * thread. It mirrors HeartbeatRepository step for step. The only differences are the
 * ConferenceService method it calls and the callback interface.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

public class PauseRepository {
    public final PauseCallback callback;

    public final Context context;

    public PauseRepository(Context context, PauseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The caller's Time is sent unchanged as the request body.
     */
    public void pauseRecord(Time time) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .pauseRecord(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Each onFinish from BaseObserver is reported as onNetworkError.
                        callback.onNetworkError();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result result) {
                        // onSuccess needs both code 200 and non-null data. A 200 with null data
                        // calls nothing, and other codes reach onError with the server's code and
                        // message.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                callback.onSuccess();
                            }
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    public interface PauseCallback {
        void onNetworkError();

        void onError(int code, String msg);

        void onSuccess();
    }
}
