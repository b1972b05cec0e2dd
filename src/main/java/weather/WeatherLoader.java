/*
 * Fetches today's weather for a city from weather/app/today and maps a weather-type text to an
 * icon resource. loadWeather builds the call through the shared Retrofit and passes it to
 * RequestHelper's subscribe. onSuccess then hands a code-200 reply with data to onWeatherLoaded,
 * and any other reply to error. getWeatherIcon does not depend on a request and works on any
 * string.
 */
package weather;

import android.content.Context;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads today's weather of a city, by its name (type 1) or its area code (type 2), and picks the
 * icon of a weather type.
 */
public class WeatherLoader extends RequestHelper {
    public final WeatherCallback callback;

    public interface WeatherApi {
        @GET("weather/app/today")
        Observable<Result<Weather>> getWeather(@Query("city") String city, @Query("type") int type);
    }

    public interface WeatherCallback {
        void onWeatherLoaded(Weather weather);

        void error(int code, String msg);
    }

    public WeatherLoader(Context context, WeatherCallback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void loadWeather(String city, int type) {
        subscribe(RetrofitProvider.getInstance(context).getRetrofit().create(WeatherApi.class).getWeather(city, type));
    }

    /**
     * 晴、多云、阴、雨、雪、雨夹雪、雾、霾、风; anything else shows as cloudy.
     */
    public int getWeatherIcon(String type) {
        if (type == null) return R.mipmap.weather_cloud_icon;
        // Sleet is tested first because its text holds both 雨 and 雪. Tested later, "雨夹雪" would
        // match the snow test and get the snow icon.
        if (type.contains("雨") && type.contains("雪")) return R.mipmap.weather_sleet_icon;
        if (type.contains("雪")) return R.mipmap.weather_snow_icon;
        if (type.contains("雨")) return R.mipmap.weather_rain_icon;
        // Precipitation wins over sky cover: "晴转小雨" contains 雨, so it gets the rain icon before
        // the 晴 test is reached.
        if (type.contains("晴")) return R.mipmap.weather_fine_icon;
        if (type.contains("阴")) return R.mipmap.weather_overcast_icon;
        if (type.contains("雾")) return R.mipmap.weather_frog_icon;
        if (type.contains("霾")) return R.mipmap.weather_haze_icon;
        if (type.contains("风")) return R.mipmap.weather_wind_iocn;
        // 多云 has no test of its own and reaches the cloudy icon only through this fallback.
        return R.mipmap.weather_cloud_icon;
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onWeatherLoaded((Weather) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Nothing happens when the request ends, since WeatherCallback has no finish method.
     */
    @Override
    public void onFinish() {
    }
}
