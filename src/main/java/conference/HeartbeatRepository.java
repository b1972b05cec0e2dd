/*
 * Posts a caller-built Time object as a heartbeat and reports the outcome through
 * HeartbeatCallback on the main thread. The Time is passed to ConferenceService untouched. The
 * observer's onFinish is reported as onNetworkError, a non-200 code as onError, and a 200 with
 * data as onSuccess.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

public class HeartbeatRepository {
    public final HeartbeatCallback callback;

    public final Context context;

    public HeartbeatRepository(Context context, HeartbeatCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends one heartbeat per call. This class keeps no timer, so the caller decides how often to
     * call it.
     */
    public void sendHeartbeat(Time time) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .sendHeartbeat(time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.onNetworkError();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result result) {
                        // onSuccess fires only for code 200 with non-null data. A 200 with null
                        // data produces no callback at all, and other codes go to onError.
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

    public interface HeartbeatCallback {
        void onNetworkError();

        void onError(int code, String msg);

        void onSuccess();
    }
}
