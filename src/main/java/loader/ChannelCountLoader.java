/*
 * Requests a channel's counts through ChannelApi.getCount and RequestHelper's subscribe. A
 * code-200 result's data goes to onSuccess, and any other code goes to error with the server's
 * code and message. onFinish calls finish.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.IntegralCallback;

import com.selveno.bdarticles.entity.ChannelCount;
import com.selveno.bdconnector.entity.Result;

/**
 * Loads a channel's totals: published articles, reads and likes.
 */
public class ChannelCountLoader extends RequestHelper {
    public final IntegralCallback<ChannelCount> callback;

    public ChannelCountLoader(Context context, LifecycleOwner owner, IntegralCallback<ChannelCount> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(int channelId) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).getCount(channelId));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            // A 200 with null data still reaches onSuccess here, so the callback may receive null.
            callback.onSuccess((ChannelCount) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
