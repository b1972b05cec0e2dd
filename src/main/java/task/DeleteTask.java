/*
 * Deletes the given face-swap tasks through FaceswapApi and reports to a Callback. The request
 * runs on an IO thread and is observed on the main thread, so every callback call happens on the
 * main thread. A 200 answer calls onDeleted, another code or a transport failure calls error, and
 * onFinish passes the end of the request on as finish.
 */
package task;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import faceswap.FaceswapApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 删除我的换脸任务。
 */
public class DeleteTask {

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public DeleteTask(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public interface Callback {
        void onDeleted();

        void error(int code, String msg);

        void finish();
    }

    public void delete(List<String> ids) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(true, false)
                .create(FaceswapApi.class)
                .delete(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Transport failures carry no server code, so -1 sets them apart from
                        // server error codes.
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The raw observer hands over an Object, which is cast back to the Result
                        // the API returns.
                        Result result = (Result) data;
                        if (result.getCode() == 200) {
                            callback.onDeleted();
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
