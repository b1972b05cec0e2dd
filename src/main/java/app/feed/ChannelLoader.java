/*
 * Requests channels through ChannelApi and reports to the callback the constructor chose:
 * load(String) asks for several channels by comma-separated ids, and load(int) asks for one.
 * onSuccess branches on listCallback, not on which load ran. So a list-mode loader hands whatever
 * arrives to onLoaded as a List.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import api.ChannelApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.CircleListCallback;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * Loads the channels of a channel list (by their ids) for a CircleListCallback, or one channel for
 * a ChannelCallback.
 */
public class ChannelLoader extends RequestHelper {
    public final CircleListCallback listCallback;
    public final ChannelCallback channelCallback;

    public interface ChannelCallback {
        void onChannel(Channel channel);

        void error(int code, String msg);
    }

    /**
     * Together the two constructors leave exactly one callback non-null.
     */
    public ChannelLoader(Context context, LifecycleOwner owner, CircleListCallback callback) {
        super(context, owner);
        this.listCallback = callback;
        this.channelCallback = null;
    }

    public ChannelLoader(Context context, LifecycleOwner owner, ChannelCallback callback) {
        super(context, owner);
        this.listCallback = null;
        this.channelCallback = callback;
    }

    public ChannelApi api() {
        return RetrofitProvider.getInstance(context).getRetrofit().create(ChannelApi.class);
    }

    /**
     * The channels of the ids, separated by commas.
     */
    public void load(String ids) {
        subscribe(api().getChannels(ids));
    }

    public void load(int id) {
        subscribe(api().getChannel(id));
    }

    @Override
    public void onSuccess(Result result) {
        // Both modes test only the code, so a 200 answer with null data is passed on as null.
        if (listCallback != null) {
            if (result.getCode() == 200) listCallback.onLoaded((List) result.getData());
            else listCallback.error(result.getCode(), result.getMsg());
        } else if (result.getCode() == 200) {
            channelCallback.onChannel((Channel) result.getData());
        } else {
            channelCallback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        // ChannelCallback has no finish, so only list mode is told that the request ended.
        if (listCallback != null) listCallback.finish();
    }
}
