/*
 * Fetches a meeting's member list through MeetingApi on an IO thread and delivers the outcome on
 * the main thread to the Listener. A result counts as success only with code 200 and non-null
 * data. Any other result goes to error, with the server's code and message. The listener is held
 * for the loader's lifetime and is called once per loadMembers request that gets a result.
 */
package meeting;

import android.content.Context;

import app.meeting.MeetingApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the members of a video meeting.
 */
public class MemberLoader {

    public final Context context;
    public final Listener listener;

    public MemberLoader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadMembers(String meetingId) {
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).getMembers(meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        // BaseObserver hands over an Object, so it is cast to the Result of a
                        // member list that this request expects.
                        handleResult((Result<List>) result);
                    }

                    private void handleResult(Result<List> result) {
                        // A 200 with null data is also treated as an error, so onMembersLoaded
                        // never receives null.
                        if (result.getCode() == 200 && result.getData() != null) {
                            listener.onMembersLoaded(result.getData());
                        } else {
                            listener.error(result.getCode(), result.getMsg());
                        }
                    }

                    // Nothing to clean up when the request ends; the listener hears only success
                    // or error.
                    @Override
                    public void onFinish() {
                    }
                });
    }

    public interface Listener {
        void onMembersLoaded(List members);

        void error(int code, String msg);
    }
}
