/*
 * Requests one month of a programme schedule and reports it to a CircleListCallback. load builds
 * the request on the IO scheduler with main-thread delivery. It then creates one BaseObserver that
 * maps the reply to onLoaded or error and the end to finish. Finally it subscribes that observer
 * in one of two ways, depending on owner.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ProgramMonthData;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.CircleListCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the days of one month ("yyyy-MM") of a programme schedule, each with its lead article.
 * The owner may be a dialog; only a LifecycleOwner ties the request to its lifecycle.
 */
public class ProgramMonthLoader {
    public final Context context;
    /**
     * Typed as Object; null is accepted, as the instanceof check sends it to the unbound
     * subscribe.
     */
    public final Object owner;
    public final CircleListCallback callback;

    public interface Api {
        @GET("cms/app/program/month")
        Observable<Result<List<ProgramMonthData>>> getMonth(@Query("id") int id, @Query("month") String month);
    }

    public ProgramMonthLoader(Context context, Object owner, CircleListCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void load(int id, String month) {
        // month is sent exactly as given; its format is not checked here.
        Observable<Result<List<ProgramMonthData>>> request = RetrofitProvider.getInstance(context).getRetrofit().create(Api.class)
                .getMonth(id, month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver observer = new BaseObserver(context) {
            @Override
            public void onSuccess(Object data) {
                Result<List<ProgramMonthData>> result = (Result<List<ProgramMonthData>>) data;
                if (result.getCode() == 200) {
                    callback.onLoaded(result.getData());
                } else {
                    callback.error(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // -1 marks a failure that brought no server reply code.
                callback.error(-1, errorMsg);
            }

            @Override
            public void onFinish() {
                callback.finish();
            }
        };
        // With a LifecycleOwner, AutoDispose ends the request when its lifecycle ends. Otherwise,
        // for example with a dialog, the request runs until it completes, and the callback may
        // fire after the owner is gone.
        if (owner instanceof LifecycleOwner) {
            request.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) owner))).subscribe(observer);
        } else {
            request.subscribe(observer);
        }
    }
}
