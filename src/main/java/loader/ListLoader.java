package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import region.RegionApi;

/**
 * 加载领域列表：推荐的（load）或已关注的（loadFollowed）
 */
public class ListLoader extends RequestHelper {

    public final Callback callback;

    public ListLoader(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onLoaded(List elements);

        void onFinish();

        void onError(int code, String message);
    }

    @Override
    public void onFailure() {
        callback.onFinish();
    }

    @Override
    public void onMessage(String message) {
        callback.onError(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onLoaded(result.getData() == null ? new ArrayList() : (List) result.getData());
        } else {
            callback.onError(result.getCode(), result.getMsg());
        }
    }

    public void load() {
        request(false);
    }

    public void loadFollowed() {
        request(true);
    }

    private void request(boolean followed) {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).getRegions(followed));
    }
}
