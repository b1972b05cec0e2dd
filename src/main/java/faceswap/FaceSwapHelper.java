/*
 * Sends one face-swap task through FaceswapApi.submit and reports the new task id or an error to
 * the Callback. The request runs on an io thread and the result arrives on the main thread.
 * Nothing ties the call to the owner's lifecycle here.
 */
package faceswap;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 提交一次换脸：人脸照片（sourceImg）换到模板（target）上。
 */
public class FaceSwapHelper {

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public FaceSwapHelper(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Receives the task id on success; error gets either the server's code and message or -1 with
     * the failure text.
     */
    public interface Callback {
        void onSuccess(String faceswapId);

        void error(int code, String message);
    }

    public void submit(Faceswap faceswap) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(true, false)
                .create(FaceswapApi.class)
                .submit(faceswap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // submit is declared as Result<String>, so the Object from BaseObserver is
                        // that type.
                        Result<String> result = (Result<String>) data;
                        // Only 200 counts as success; the id is passed on even if the data is
                        // null.
                        if (result.getCode() == 200) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
