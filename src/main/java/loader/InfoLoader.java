/*
 * Fetches a media item's info as a flat string map and hands five of its entries to a Callback.
 * load runs the request on the IO scheduler and delivers on the main thread. The anonymous
 * BaseObserver then turns the reply into either onSuccess or error. Nothing binds the request to a
 * lifecycle, so it runs to its end even if the screen is gone.
 */
package loader;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.Map;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播媒体信息：时移用的流地址、简介、类型、时间。
 */
public class InfoLoader {

    public final Context context;
    public final Callback callback;

    public InfoLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(String url, String desc, String type, String time, String wrq);

        void error(int code, String msg);
    }

    public interface InfoApi {
        @GET("media/app/info")
        Observable<Result<Map<String, String>>> getInfo(@Query("id") String id);
    }

    public void load(String mediaId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(InfoApi.class)
                .getInfo(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String message) {
                        // A transport failure brings no server code, so -1 keeps it apart from any
                        // code the server sends.
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<Map<String, String>> result = (Result<Map<String, String>>) data;
                        if (result.getCode() == 200 && result.getData() != null) {
                            Map<String, String> info = result.getData();
                            // A key missing from the map comes through as a null argument, not an
                            // error, so a reply of {"url": "u"} gives onSuccess("u", null, null,
                            // null, null).
                            callback.onSuccess(info.get("url"), info.get("desc"), info.get("type"), info.get("time"), info.get("wrq"));
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
