/*
 * Fetches the message state of one live activity and reports it to a Callback. load passes the
 * request to the inherited subscribe. onSuccess hands over a non-null OperationMessage on a 200
 * code and sends anything else to error with the server's code. onMessage becomes error with -1,
 * and onFinish becomes finish.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.OperationMessage;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 加载直播间的主持人消息（zb）与聊天消息（lt）
 */
public class OperationMessageLoader extends RequestHelper {

    public final Callback callback;

    public OperationMessageLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(OperationMessage message);

        void error(int code, String msg);

        void finish();
    }

    public interface OperationMessageApi {
        @GET("live/app/message/list")
        Observable<Result<OperationMessage>> getMessages(@Query("activityId") String activityId);
    }

    public void load(String activityId) {
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(OperationMessageApi.class).getMessages(activityId));
    }

    @Override
    public void onSuccess(Result result) {
        // A 200 with no data goes to error with code 200, so onSuccess never gets null.
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onSuccess((OperationMessage) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        // -1 keeps these messages apart from server codes.
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
