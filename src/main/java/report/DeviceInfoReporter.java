/*
 * Gathers brand, model, system version and device id from DeviceIdUtil into a map and posts it
 * through ReportApi.saveDeviceInfo. The callback gets onStart before the request, then onSuccess
 * on code 200 or error with the server's code and message, and finish from onFinish.
 */
package report;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;
import callback.ReportActionCallback;

import com.selveno.bdconnector.entity.Result;

import java.util.HashMap;
import java.util.Map;

import device.DeviceIdUtil;

/**
 * Reports the phone's brand, model, system and device id to the server.
 */
public class DeviceInfoReporter extends RequestHelper {
    public final ReportActionCallback callback;

    public DeviceInfoReporter(Context context, LifecycleOwner owner, ReportActionCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void report() {
        Map<String, String> info = new HashMap<>();
        info.put("brand", DeviceIdUtil.getDeviceBrand());
        info.put("model", DeviceIdUtil.getModel());
        info.put("system", DeviceIdUtil.getSystemVersion());
        info.put("deviceId", DeviceIdUtil.getDeviceId(context, false));
        // onStart fires only after the map is built, right before the request is subscribed.
        callback.onStart();
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(ReportApi.class).saveDeviceInfo(info));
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
        // -1 stands for a message that has no server code.
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
