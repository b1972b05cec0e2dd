/*
 * Asks the server for its version number. On a 200 answer it passes the number to
 * VersionCallback.onVersion; otherwise it passes the code and message to error. The request runs
 * on the io scheduler and is observed on the main thread.
 */
package app.login;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 版本检查工具
 */
public class VersionChecker {

    public final Context context;
    public final VersionCallback callback;

    public VersionChecker(Context context, VersionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface VersionCallback {
        void onVersion(int serverVersion);
        void error(int code, String msg);
    }

    //检查版本
    public void checkVersion() {
        // No lifecycle owner is bound here, unlike the other self-subscribing classes in this
        // package, so the answer can still arrive after the caller's screen is gone.
        RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() != 200) {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        } else {
                            // The Integer data is unboxed to the int that onVersion takes.
                            if (callback != null)
                                callback.onVersion((Integer) result.getData());
                        }
                    }
                });
    }
}
