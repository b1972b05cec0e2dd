/*
 * Requests one schedule day by id and reports it through IntegralCallback on the main thread.
 * AutoDispose binds the call to the owner's lifecycle, so it is disposed at the matching end event
 * and no callback arrives after that. Outcomes: onSuccess for a 200 with data, error with the
 * server code and message otherwise, error -1 on a failed call, and finish when the call ends.
 */
package feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ProgramDateData;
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
 * Loads one day of a programme schedule: its video and its articles.
 */
public class ProgramArticleLoader {
    public final Context context;
    public final LifecycleOwner owner;
    public final IntegralCallback<ProgramDateData> callback;

    /**
     * Declared next to the loader; the path is relative to the base URL of the default Retrofit.
     */
    public interface Api {
        @GET("cms/app/program/articles")
        Observable<Result<ProgramDateData>> getDay(@Query("id") int id);
    }

    public ProgramArticleLoader(Context context, LifecycleOwner owner, IntegralCallback<ProgramDateData> callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(int id) {
        // Runs on an io thread and reports on the main thread, in that order, before the lifecycle
        // binding.
        RetrofitProvider.getInstance(context).getRetrofit().create(Api.class).getDay(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result<ProgramDateData> result = (Result<ProgramDateData>) data;
                        // A 200 without data is treated as an error with code 200, so onSuccess
                        // never gets null.
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // -1 marks a failure where the server sent no code of its own.
                        callback.error(-1, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Called at the end of the call after either outcome, as long as it was
                        // not disposed first.
                        callback.finish();
                    }
                });
    }
}
