/*
 * Runs the getAppList request through RequestHelper's subscribe and reports to a
 * ReportActionCallback. fetch calls onStart and then subscribes. onSuccess stores the host list as
 * a Gson JSON array under "applist" in the "white" preferences. A non-200 code, null data, a
 * server message and a connection failure all go to error, with -1 where there is no server code,
 * and onFinish calls finish.
 */
package i7;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.ReportActionCallback;

import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Fetches the app list, the only hosts whose pages may open while "hasApplist" is on, into the
 * preferences "white", key "applist".
 */
public class AppListFetcher extends RequestHelper {
    public final ReportActionCallback callback;

    public AppListFetcher(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void fetch() {
        callback.onStart();
        // The stream is passed as a raw Observable, so onSuccess gets untyped data and casts it
        // back to List<String>.
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit().create(WhiteListApi.class).getAppList());
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() != 200 || result.getData() == null) {
            callback.error(result.getCode(), result.getMsg());
            return;
        }
        List<String> hosts = (List<String>) result.getData();
        // putStrings takes a map, so the single key is wrapped in singletonMap.
        SharedPreferencesUtil.putStrings(context, "white", Collections.singletonMap("applist", new Gson().toJson(hosts)));
        callback.onSuccess();
    }

    @Override
    public void onMessage(String message) {
        callback.error(-1, message);
    }

    @Override
    public void onConnectError() {
        callback.error(-1, "网络连接失败");
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
