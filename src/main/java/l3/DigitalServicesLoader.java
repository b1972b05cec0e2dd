/*
 * Fetches the digital services list on each load call and reports it to a CircleListCallback. The
 * request runs on an io scheduler and the callbacks on the main thread. A code-200 Result hands
 * its data to onLoaded, and any other code goes to error with the server's code and message. A
 * failure goes to error with -1, and onFinish calls finish.
 */
package l3;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.DigitalServices;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import callback.CircleListCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.http.GET;

/**
 * 数字服务（热门播报）的稿件。
 */
public class DigitalServicesLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final CircleListCallback<DigitalServices> callback;

    public DigitalServicesLoader(Context context, LifecycleOwner owner, CircleListCallback<DigitalServices> callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public interface DigitalServicesApi {
        @GET("digital/app/services/list")
        Observable<Result<List<DigitalServices>>> getServices();
    }

    public void load() {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(DigitalServicesApi.class)
                .getServices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<List<DigitalServices>> result = (Result<List<DigitalServices>>) data;
                        if (result.getCode() == 200) {
                            // The data is passed even when it is null, so onLoaded must accept a
                            // null list.
                            callback.onLoaded(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
