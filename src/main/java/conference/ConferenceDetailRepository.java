/*
 * Fetches a single conference by id and posts a meeting-user change by id. Each runs as a Retrofit
 * ConferenceService call on the RxJava io scheduler, with the reply delivered on the Android main
 * thread. Results reach the caller only through the ConferenceDetailCallback given to the
 * constructor. loadConference reports either a conference or a server error code, while changeUser
 * reports nothing back. The stored Context is reused for every request, both to get the
 * RetrofitProvider instance and to build each BaseObserver.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.entity.Result;

public class ConferenceDetailRepository {
    public final ConferenceDetailCallback callback;

    public final Context context;

    public ConferenceDetailRepository(Context context, ConferenceDetailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends the id to the change-user endpoint. Both onFinish and the result handler are empty, so
     * the caller gets no callback for success, for a server error or for any other outcome.
     */
    public void changeUser(String id) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .changeMeetingUser(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        // BaseObserver hands over a plain Object, so the reply is cast to the raw
                        // Result before it is handled.
                        handleResult((Result) resultObject);
                    }

                    // The response is not used.
                    public void handleResult(Result result) {
                    }
                });

    }

    /**
     * Requests one conference by id. subscribeOn puts the HTTP call on the io scheduler and
     * observeOn moves delivery to the main thread, so the callback methods run on the main thread.
     */
    public void loadConference(String id) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .getConference(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    // Left empty, so this request has no network-error path to the callback.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<ConferenceItem> result) {
                        // A code of 200 with non-null data calls onLoaded, and a 200 with null
                        // data calls neither callback. Any other code, for example 404, goes to
                        // error with the server's code and message.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                ConferenceItem conference = result.getData();
                                callback.onLoaded(conference);
                            }
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    /**
     * Implemented by the caller; both methods run on the main thread because of observeOn.
     */
    public interface ConferenceDetailCallback {
        void onLoaded(ConferenceItem conference);

        void error(int code, String msg);
    }
}
