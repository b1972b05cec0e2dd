package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.FeedApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class SimListPresenter extends RequestHelper {
    public final SimListListener listener;

    public SimListPresenter(SimListListener listener, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * Builds the FeedApi service on each call and hands the request to subscribe, which delivers
     * the reply to onSuccess and calls onFinish when the request ends.
     */
    public void loadSims(SimParam param){
        FeedApi feedApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(FeedApi.class);
        subscribe(feedApi.getSims(param));
    }

    @Override
    public void onSuccess(Result result) {
        // Only code 200 counts as success, and its data is cast unchecked to a raw List. Any other
        // code goes to error with the server message.
        if (result.getCode()==200){
            if (listener!=null) listener.onSimsLoaded((List) result .getData());
        }else {
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Does nothing when the request ends. Transport failures are not passed on, so the listener
     * gets no callback.
     */
    @Override
    public void onFinish() {
    }

    public interface SimListListener{
        void onSimsLoaded(List sims);

        void error(int code, String msg);
    }
}
