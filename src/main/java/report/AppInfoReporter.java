/*
 * Collects the package name and, when the package lookup succeeds, the version name and code into
 * a map, then posts it through ReportApi.saveAppInfo. The ReportActionCallback hears onStart just
 * before the request, then onSuccess for code 200 or error otherwise, and finish from onFinish.
 */
package report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.ReportActionCallback;

import com.selveno.bdconnector.entity.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's package and version to the server.
 */
public class AppInfoReporter extends RequestHelper {
    public final ReportActionCallback callback;

    public AppInfoReporter(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void report() {
        Map<String, String> info = new HashMap<>();
        info.put("packageName", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            // versionCode is an int field, sent as its decimal string, so 42 goes out as "42".
            info.put("versionCode", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the report still goes out with the package name
            // alone.
            e.printStackTrace();
        }
        callback.onStart();
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ReportApi.class).saveAppInfo(info));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onSuccess();
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        // Transport messages carry no server code, so -1 sets them apart from the server codes
        // that onSuccess passes on.
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
