/*
 * Requests the tab list from RegionApi through RequestHelper's subscribe and routes the answer to
 * a Callback. A 200 answer becomes a list, another code becomes an error, a connection failure
 * goes to the network-error view, and every request ends with finish.
 */
package tabs;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Tab;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import region.RegionApi;

/**
 * 加载领域页的标签
 */
public class TabLoader extends RequestHelper {

    public final Callback callback;

    public TabLoader(Callback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onTabsLoaded(List<Tab> list);

        void error(int code, String message);

        void finish();

        void showNetError();
    }

    @Override
    public void onConnectError() {
        // Connection failures are reported only through showNetError, not through error.
        callback.showNetError();
    }

    // Called when the request ends, whatever its outcome.
    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            List<Tab> tabs = new ArrayList<>();
            // Null data gives an empty list rather than null. The result always arrives in a new
            // ArrayList that the callback may change.
            if (result.getData() != null) tabs.addAll((List<Tab>) result.getData());
            callback.onTabsLoaded(tabs);
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    public void load() {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).getTabs());
    }
}
