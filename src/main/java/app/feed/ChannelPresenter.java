/*
 * Fetches one channel by id through ChannelApi.getChannel and reports to a ChannelListener. Code
 * 200 casts the data to Channel for onChannel; any other code goes to error. onFinish is empty
 * because the listener has no finish step.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

/**
 * Loads one channel.
 */
public class ChannelPresenter extends RequestHelper {
    public final ChannelListener listener;

    public interface ChannelListener {
        void onChannel(Channel channel);

        void error(int code, String msg);
    }

    public ChannelPresenter(Context context, LifecycleOwner owner, ChannelListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void load(int id) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).getChannel(id));
    }

    @Override
    public void onSuccess(Result result) {
        // Only the code is tested, so a 200 answer without data calls onChannel with null.
        if (result.getCode() == 200) {
            listener.onChannel((Channel) result.getData());
        } else {
            listener.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
