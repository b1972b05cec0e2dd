/*
 * Keeps the home header config as JSON in the "headData" preferences under the key "data". sync
 * requests it through Retrofit on an io thread and overwrites the stored JSON when the code is 200
 * and data is present; getHeadData parses that string back with Gson. A failed request stores
 * nothing, so the previous copy stays.
 */
package head;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity.HeadData;
import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * The home page's header config: sync() fetches it at start into the preferences "headData", and
 * the home page reads the stored copy (the header stays closed until one arrives).
 */
public class HeadDataLoader {

    public interface HeadApi {
        @GET("background/api/app/headData")
        Observable<Result<HeadData>> getHeadData();
    }

    public static HeadData getHeadData(Context context) {
        // Gson returns null for a null string, so when nothing is stored this gives an empty
        // HeadData, and callers never get null.
        HeadData data = new Gson().fromJson(preferences(context).getString("data", null), HeadData.class);
        return data == null ? new HeadData() : data;
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("headData", Context.MODE_PRIVATE);
    }

    public static void sync(final Context context) {
        // There is no observeOn, so the observer's callbacks run on the io thread; they only write
        // preferences.
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(HeadApi.class)
                .getHeadData()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Result<HeadData>>(context) {
                    @Override
                    public void onSuccess(Result<HeadData> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            preferences(context).edit().putString("data", new Gson().toJson(result.getData())).apply();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
