/*
 * Shows one city's current weather. createView inflates the layout, keeps it in view and shows the
 * city name at once. loadData then asks WeatherLoader for that city and, on success, fills in the
 * weather type, the low/high temperature and a matching icon on the same view. Errors are ignored,
 * so only the city name remains.
 */
package widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdbase.entity.weather.WeatherDay;
import com.selveno.bdelements.R;

import weather.WeatherLoader;

/**
 * 天气：配置的城市与当天的天气、最低/最高气温。
 */
public class WeatherView {

    public final Activity activity;
    public final String city;
    /**
     * Set by createView and read by the load callback; it is null until createView has run.
     */
    public View view;
    public WeatherLoader loader;

    public WeatherView(Activity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    public View createView() {
        view = LayoutInflater.from(activity).inflate(R.layout.element_weather, null);
        ((TextView) view.findViewById(R.id.city)).setText(city);
        return view;
    }

    /**
     * Runs after createView. A failed load leaves the city alone on the view.
     */
    public void loadData() {
        // The loader is kept in a field because the callback needs it again to map the weather
        // type to an icon.
        loader = new WeatherLoader(activity, new WeatherLoader.WeatherCallback() {
            @Override
            public void onWeatherLoaded(Weather weather) {
                WeatherDay day = weather.getWeather();
                // A response with no day data leaves the view untouched.
                if (day == null) return;
                ((TextView) view.findViewById(R.id.weather)).setText(day.getType());
                ((TextView) view.findViewById(R.id.temp)).setText(day.getLow() + "/" + day.getHigh());
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(loader.getWeatherIcon(day.getType()));
            }

            @Override
            public void error(int code, String msg) {
            }
        });
        loader.loadWeather(city, 1);
    }
}
