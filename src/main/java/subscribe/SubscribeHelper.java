/*
 * Toggles a channel subscription through ChannelApi and reports the outcome to a Listener.
 * subscribe remembers the channel id, sends the opposite of the current state and hands the
 * request to RequestHelper. The onSuccess override then reports the server's new state or its
 * error, and onFinish reports the end of the request.
 */
package subscribe;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

/**
 * Subscribes to a channel of a channel list, or unsubscribes when the user subscribes already, and
 * reports the new state.
 */
public class SubscribeHelper extends RequestHelper {
    public final Listener listener;
    /**
     * Holds the id from the latest subscribe call so that onSuccess can name the channel; a second
     * call made before the first answer replaces it.
     */
    public int channelId;

    public interface Listener {
        void onSubscribeChanged(int channelId, boolean subscribe);

        void error(int code, String message);

        void finish();
    }

    public SubscribeHelper(Context context, LifecycleOwner owner, Listener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * subscribed is the state before the change.
     */
    public void subscribe(int channelId, boolean subscribed) {
        this.channelId = channelId;
        // Sends the negated state: subscribed true asks to unsubscribe (false), and subscribed
        // false asks to subscribe (true).
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).subscribe(channelId, !subscribed));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            // The reported state is the server's data cast to Boolean, not the value that was
            // requested.
            listener.onSubscribeChanged(channelId, (Boolean) result.getData());
        } else {
            listener.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        listener.finish();
    }
}
