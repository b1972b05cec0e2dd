/*
 * Sends circle requests and hands their answers to the caller on the main thread. Callers get a
 * CircleApi from api, build an Observable with it, and pass that to run together with their Hooks.
 * run subscribes through a BaseObserver whose callbacks each forward to the hook of the same role.
 */
package circle;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The circle loaders' common request: the api, then the Result on the main thread to one of the
 * hooks.
 */
public class CircleRequest {

    /**
     * The three callbacks that run forwards BaseObserver's success, failure and finish events to,
     * one for one.
     */
    public interface Hooks {
        void onResult(Result result);

        void onError(String message);

        void onFinish();
    }

    public static CircleApi api(Context context) {
        return RetrofitProvider.getInstance(context).getRetrofit(true, false).create(CircleApi.class);
    }

    /**
     * Subscribes at once, so the request starts when run is called. The work runs on an IO thread
     * and the answer is delivered on the main thread. hooks is read inside every callback, so a
     * null hooks throws when the first callback fires.
     */
    public static void run(Context context, Observable<? extends Result> request, Hooks hooks) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        hooks.onResult(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        hooks.onError(message);
                    }

                    @Override
                    public void onFinish() {
                        hooks.onFinish();
                    }
                });
    }
}
