/*
 * Follows the same flow as AppListFetcher, but for getWhiteList. fetch calls onStart and
 * subscribes. onSuccess writes hasApplist as a boolean and list as JSON into the "white"
 * preferences, then calls onSuccess. A non-200 code or null data, a server message and a
 * connection failure go to error, and onFinish calls finish.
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

import io.reactivex.rxjava3.core.Observable;

/**
 * Fetches the host whitelist into the preferences "white": "list" and "hasApplist".
 */
public class WhiteListFetcher extends RequestHelper {
    public final ReportActionCallback callback;

    public WhiteListFetcher(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void fetch() {
        callback.onStart();
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit().create(WhiteListApi.class).getWhiteList());
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() != 200 || result.getData() == null) {
            callback.error(result.getCode(), result.getMsg());
            return;
        }
        // The data arrives untyped through the raw Observable and is cast back to WhiteList.
        WhiteList whiteList = (WhiteList) result.getData();
        // Both values are written before callback.onSuccess runs; a null list is stored as the
        // text "null", which is what Gson gives for null.
        SharedPreferencesUtil.putBoolean(context, "white", "hasApplist", whiteList.isHasApplist());
        // an empty list is kept too (putList skips it), so that it is not fetched again on every page
        SharedPreferencesUtil.putStrings(context, "white",
                Collections.singletonMap("list", new Gson().toJson(whiteList.getList())));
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
