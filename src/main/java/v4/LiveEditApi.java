package v4;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import region.RegionApi;

/**
 * 新建或修改直播预告
 */
public class LiveEditApi extends RequestHelper {

    public final Callback callback;

    public LiveEditApi(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess();

        void error(int code, String msg);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onMessage(String message) {
        callback.error(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onSuccess();
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    public void createLive(String circleId, String title, String startTime) {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).createLive(circleId, title, startTime));
    }

    public void updateLive(String id, String title, String startTime) {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).updateLive(id, title, startTime));
    }
}
