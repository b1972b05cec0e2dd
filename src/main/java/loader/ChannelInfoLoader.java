/*
 * Requests one channel through ChannelApi.getChannel and RequestHelper's subscribe and reports to
 * a ChannelInfoCallback. Only a code-200 result with data reaches onChannelLoaded; a non-200 code
 * or null data goes to error with the server's code and message.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

/**
 * Loads the channel a channel home shows, with the user's subscription.
 */
public class ChannelInfoLoader extends RequestHelper {
    public final ChannelInfoCallback callback;

    /**
     * Callers hear back through onChannelLoaded or error; there is no finish method here, and
     * onFinish does nothing.
     */
    public interface ChannelInfoCallback {
        void onChannelLoaded(Channel channel);

        void error(int code, String msg);
    }

    public ChannelInfoLoader(Context context, LifecycleOwner owner, ChannelInfoCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(int channelId) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).getChannel(channelId));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onChannelLoaded((Channel) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
