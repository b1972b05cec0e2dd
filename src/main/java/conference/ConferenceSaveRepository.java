/*
 * Creates or updates a conference. saveConference fills a ConferenceCreateParam from user ids,
 * room ids, a title and a flag, then posts it through ConferenceService. It reports the returned
 * ConferenceItem or a server error through ConferenceSaveCallback on the main thread. onFinish is
 * empty, so no network-error path reaches the callback.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class ConferenceSaveRepository {
    public final ConferenceSaveCallback callback;

    public final Context context;

    public ConferenceSaveRepository(Context context, ConferenceSaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * backType true is sent as 1 and false as 0. The id is copied into the param only when it is
     * non-null; a null id leaves the param's id untouched.
     */
    public void saveConference(List<String> users, List<String> rooms, String title, boolean backType, String id) {
        ConferenceCreateParam createParam = new ConferenceCreateParam();
        createParam.setUserIds(users);
        createParam.setMeetingsIds(rooms);
        createParam.setBackType(backType ? 1 : 0);
        createParam.setName(title);
        if (id != null) {
            createParam.setId(id);
        }
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .saveConference(createParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    // Empty, so the caller is not told when this save ends without a reply.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<ConferenceItem> result) {
                        // Unlike the detail and list repositories, a 200 reply calls onSaved even
                        // when data is null, so implementations of onSaved must accept a null
                        // conference.
                        if (result.getCode() == 200) {
                            ConferenceItem conference = result.getData();
                            callback.onSaved(conference);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    public interface ConferenceSaveCallback {
        void onSaved(ConferenceItem conference);

        void error(int code, String msg);
    }
}
