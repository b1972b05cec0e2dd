/*
 * Loads one page of conferences and reports it to the ConferenceListCallback given to the
 * constructor. loadConferences packs the page number and size into a ConferenceSearch body and
 * posts it through ConferenceService on the io scheduler. The reply is handled on the main thread.
 * The callback receives the page's records, the server's error code and message, or onNetworkError
 * from the observer's onFinish hook.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.ConferenceSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class ConferenceRepository {
    public final ConferenceListCallback callback;

    public final Context context;

    public ConferenceRepository(Context context, ConferenceListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * No range check is made here; zero or negative page values are sent to the server as given.
     */
    public void loadConferences(int pageNum, int pageSize) {
        ConferenceSearch search = new ConferenceSearch();
        search.setPageSize(pageSize);
        search.setPageNum(pageNum);
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .listConferences(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Every onFinish from BaseObserver is reported as a network error; when
                        // BaseObserver invokes it is decided in that class.
                        callback.onNetworkError();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<PageItem<ConferenceItem>> result) {
                        // Only the page's records are passed on, not the PageItem itself. A 200
                        // with null data calls no callback, and any other code goes to onFailed.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                PageItem<ConferenceItem> pageItem = result.getData();
                                callback.onLoaded(pageItem.getRecords());
                            }
                        } else {
                            callback.onFailed(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    /**
     * All three methods are invoked on the main thread.
     */
    public interface ConferenceListCallback {
        void onLoaded(List<ConferenceItem> conferences);

        void onNetworkError();

        void onFailed(int code, String msg);
    }
}
