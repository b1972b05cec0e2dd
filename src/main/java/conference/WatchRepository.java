/*
 * Asks the server for the record Time of a meeting by id and hands it to WatchCallback on the main
 * thread. The returned Time has the same type that HeartbeatRepository and PauseRepository send. A
 * caller can therefore obtain it here and post it back through those classes.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

public class WatchRepository {
    public final WatchCallback callback;

    public final Context context;

    public WatchRepository(Context context, WatchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The id goes out as the meetId query parameter.
     */
    public void watchRecord(String id) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .watchRecord(id)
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

                    public void handleResult(Result<Time> result) {
                        // onWatched receives only a non-null Time. A 200 with null data calls
                        // nothing, and other codes go to onError.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                callback.onWatched(result.getData());
                            }
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    public interface WatchCallback {
        void onNetworkError();

        void onError(int code, String msg);

        void onWatched(Time time);
    }
}
