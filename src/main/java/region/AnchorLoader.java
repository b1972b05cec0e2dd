/*
 * Loads the user's anchor through RequestHelper: load subscribes to RegionApi.getAnchor, and the
 * overridden hooks send connection errors, messages and results to AnchorCallback, which has no
 * finish call.
 */
package region;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;

import io.reactivex.rxjava3.core.Observable;

/**
 * 加载当前用户的领域身份
 */
public class AnchorLoader extends RequestHelper {

    public final AnchorCallback callback;

    public AnchorLoader(Context context, LifecycleOwner owner, AnchorCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface AnchorCallback {
        void onLoaded(Anchor anchor);

        void error(int code, String msg);
    }

    @Override
    public void onConnectError() {
        // Connection failures and messages both use code -1, so callers get one failure code for
        // anything short of a server reply.
        callback.error(-1, "网络连接失败");
    }

    @Override
    public void onMessage(String message) {
        callback.error(-1, message);
    }

    /**
     * Left empty because AnchorCallback has no finish step; onLoaded or error is the only end
     * signal.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Result result) {
        // A 200 without data means the user has no region: onLoaded gets null.
        if (result.getCode() == 200) {
            callback.onLoaded((Anchor) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    public void load() {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).getAnchor());
    }
}
