/*
 * toggle stores the channel id and asks ChannelApi for the opposite of the current state.
 * onSuccess reads the server's Boolean as the new state and pairs it with the stored id, and
 * onFinish passes on the end.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

/**
 * Subscribes to a channel, or unsubscribes when the user subscribes already, and reports the new
 * state.
 */
public class SubscribeLoader extends RequestHelper {
    public final SubscribeCallback callback;
    /**
     * Set by toggle and read when the reply arrives; it holds the id of the latest toggle.
     */
    public int channelId;

    public interface SubscribeCallback {
        void onSubscribe(int channelId, boolean subscribed);

        void error(int code, String msg);

        void finish();
    }

    public SubscribeLoader(Context context, LifecycleOwner owner, SubscribeCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * subscribed is the state before the toggle.
     */
    public void toggle(int channelId, boolean subscribed) {
        this.channelId = channelId;
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).subscribe(channelId, !subscribed));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            // The reported state comes from the server, not from !subscribed, so toggle(5, false)
            // reports whatever the server answers for channel 5.
            callback.onSubscribe(channelId, (Boolean) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
