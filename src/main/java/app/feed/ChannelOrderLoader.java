/*
 * Posts a ChannelOrderParam through ChannelApi.getOrderChannels and forwards the answer to one
 * CircleListCallback. A 200 code sends the data as a List to onLoaded, and any other code goes to
 * error with the server's code and message. finish follows either way from onFinish.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.CircleListCallback;

import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the channels of a channel grid, in the grid's order and with its covers.
 */
public class ChannelOrderLoader extends RequestHelper {
    public final CircleListCallback callback;

    public ChannelOrderLoader(Context context, LifecycleOwner owner, CircleListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load(ChannelOrderParam param) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class).getOrderChannels(param));
    }

    @Override
    public void onSuccess(Result result) {
        // Null data under code 200 still reaches onLoaded, as null.
        if (result.getCode() == 200) {
            callback.onLoaded((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
