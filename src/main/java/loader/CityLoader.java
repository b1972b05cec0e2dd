/*
 * Fetches the city list for one level through Retrofit and reports it to a CityCallback. load
 * builds the CityApi call and hands it to the inherited subscribe, and the reply is read in
 * onSuccess. A 200 code sends the data to onLoaded; any other code sends the server's code and
 * message to error.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the cities of the city picker: the region of the level asked for, its cities as children
 * and their districts below them.
 */
public class CityLoader extends RequestHelper {
    public final CityCallback callback;

    public interface CityApi {
        @GET("cms/app/city/list")
        Observable<Result<List<CityItem>>> getCities(@Query("level") int level);
    }

    public interface CityCallback {
        void onLoaded(List data);

        void error(int code, String msg);
    }

    public CityLoader(CityCallback callback, Context context, LifecycleOwner owner) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * Each call starts a new request with level as the query parameter, so load(2) asks
     * cms/app/city/list?level=2.
     */
    public void load(int level) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(CityApi.class).getCities(level));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onLoaded((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
