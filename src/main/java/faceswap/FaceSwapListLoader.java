package faceswap;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 换脸模板列表：按查询的 type、pageNum、pageSize 分页。
 */
public class FaceSwapListLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    /**
     * owner is stored with the others; load does not use it.
     */
    public FaceSwapListLoader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * finish marks the end of a call after either outcome and suits hiding a loading state.
     */
    public interface Callback {
        void onLoaded(List<Faceswap> list);

        void error(int code, String message);

        void finish();
    }

    /**
     * Reads only type, pageNum and pageSize from query, so query must not be null. The request
     * runs on an io thread and reports on the main thread.
     */
    public void load(Faceswap query) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(FaceswapApi.class)
                .getTemplates(query.getType(), query.getPageNum(), query.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Runs when BaseObserver reports the call has ended, after onLoaded or
                        // error.
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<List<Faceswap>> result = (Result<List<Faceswap>>) data;
                        // A 200 with null data goes to error with code 200 and the server message,
                        // so onLoaded never gets null.
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.onLoaded(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
