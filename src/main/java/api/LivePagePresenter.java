/*
 * Loads the live page content by id from ProgramApi and reports through IntegralCallback. Code 200
 * with data passes the data on as it is. Everything else, including code 200 without data, becomes
 * error with the server's code and message, and a failure message becomes code -1.
 */
package api;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.IntegralCallback;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

/**
 * 直播页下方内容（频道条与资讯，Tv3Page）
 */
public class LivePagePresenter extends RequestHelper {

    public final IntegralCallback callback;

    public LivePagePresenter(Context context, LifecycleOwner owner, IntegralCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(int pageId) {
        // The raw Observable cast lets the typed call pass to RequestHelper's subscribe, and
        // onSuccess then sees an untyped Result.
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(ProgramApi.class).getPage(pageId));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onSuccess(result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
