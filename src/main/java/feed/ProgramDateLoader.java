/*
 * Requests the days of one schedule, up to a date, and reports them through IntegralCallback on
 * the main thread. The call is bound to the owner's lifecycle with AutoDispose, like
 * ProgramArticleLoader. Only a 200 with a non-empty day list counts as success; anything else goes
 * to error, and finish ends every call that was not disposed.
 */
package feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ProgramDateResult;
import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.IntegralCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the days of a programme schedule up to a date (null: up to the newest day).
 */
public class ProgramDateLoader {
    public final Context context;
    public final LifecycleOwner owner;
    public final IntegralCallback<ProgramDateResult> callback;

    public interface Api {
        @GET("cms/app/program/dates")
        Observable<Result<ProgramDateResult>> getDates(@Query("id") int id, @Query("date") String date);
    }

    public ProgramDateLoader(Context context, LifecycleOwner owner, IntegralCallback<ProgramDateResult> callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * date is passed through unchanged and may be null.
     */
    public void load(int id, String date) {
        RetrofitProvider.getInstance(context).getRetrofit().create(Api.class).getDates(id, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result<ProgramDateResult> result = (Result<ProgramDateResult>) data;
                        // The data, its list and at least one day must all be present; e.g. a 200
                        // with an empty list fails here.
                        if (result.getCode() == 200 && result.getData() != null && result.getData().getList() != null
                                && !result.getData().getList().isEmpty()) {
                            callback.onSuccess(result.getData());
                        } else {
                            // A 200 without days gets a no-programmes message instead of the
                            // server's message; other codes keep the server's message.
                            callback.error(result.getCode(), result.getCode() == 200 ? "暂无节目" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // -1 marks a failed call with no server code.
                        callback.error(-1, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Called at the end of the call after either outcome, so a loading state
                        // can be cleared in one place.
                        callback.finish();
                    }
                });
    }
}
