/*
 * Posts a chat message through the shared Retrofit client and turns the outcome into
 * ReportActionCallback calls by overriding RequestHelper's hooks. Code 200 means success, and any
 * other code passes on the server's code and message. A failure message arrives as code -1, and
 * finish comes through onFinish.
 */
package a4;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.ReportActionCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 向直播间发送一条聊天消息（需登录）
 */
public class MessageSender extends RequestHelper {

    public final ReportActionCallback callback;

    public MessageSender(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface MessageApi {
        @POST("live/app/message/send")
        Observable<Result> send(@Body LiveMessageParam param);
    }

    public void send(LiveMessageParam param) {
        // A new MessageApi proxy is created from the shared Retrofit on every send.
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(MessageApi.class).send(param));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onSuccess();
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
