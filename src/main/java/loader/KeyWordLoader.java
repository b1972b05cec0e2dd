/*
 * Fetches suggested keywords for the typed text through SearchService and reports them to a
 * Callback on the main thread. The reply reaches either onLoaded or error, and the observer's
 * onFinish is forwarded as finish so the caller can end its loading state. The request is not
 * bound to owner's lifecycle.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.SearchService;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 输入时的联想词。
 */
public class KeyWordLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public KeyWordLoader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public interface Callback {
        void onLoaded(List keyWords);

        void error(int code, String message);

        void finish();
    }

    /**
     * Each call starts its own request, and nothing here cancels earlier ones, so replies for
     * older input can still arrive.
     */
    public void loadKeyWords(String keyword) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(SearchService.class)
                .getKeyWords(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        // -1 marks a failure that brought no server code.
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<List<String>> result = (Result<List<String>>) data;
                        // A 200 with null data counts as an error, so onLoaded never receives
                        // null.
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.onLoaded(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
