/*
 * Loads the channels of one channel group from ProgramApi with status 1, so only live channels
 * come back, and reports through its own Callback. Code 200 hands over the list, any other code
 * passes on the code and message, and a failure message becomes code -1.
 */
package a4;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ProgramApi;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * 加载一个频道组下开播的频道
 */
public class ProgramLoader extends RequestHelper {

    public final Callback callback;

    public ProgramLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onLoaded(List list);

        void error(int code, String msg);

        void finish();
    }

    public void load(String groupId) {
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(ProgramApi.class).getDomains(groupId, 1));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            // There is no null check here, so code 200 without data calls onLoaded with null.
            List list = (List) result.getData();
            callback.onLoaded(list);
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
