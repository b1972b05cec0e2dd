/*
 * Keeps the server's bottom-tab list both in memory and as JSON in the preferences "bottomTab"
 * under the key "tabs". getTab reads the stored JSON on first use; sync fetches a fresh list on an
 * IO thread, and save replaces both copies. getTab and save are synchronized because sync's
 * callback writes the shared tabs field off the main thread.
 */
package tabconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity.BottomTab;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * The server's bottom tab config, kept in the preferences "bottomTab": sync() fetches it at start,
 * and the main screen reads the copy it finds when it builds its bar.
 */
public class BottomTabConfig {
    /**
     * Single instance built on the application context, so holding it does not keep a screen
     * alive.
     */
    public static BottomTabConfig instance;

    public final Context context;
    public final SharedPreferences preferences;
    public List<BottomTab> tabs;

    public interface TabConfigApi {
        @GET("background/api/app/bottomTabs")
        Observable<Result<List<BottomTab>>> getBottomTabs();
    }

    public BottomTabConfig(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("bottomTab", Context.MODE_PRIVATE);
    }

    public static synchronized BottomTabConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BottomTabConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The server's entry for tab id, or null when the config has none.
     */
    public synchronized BottomTab getTab(int id) {
        if (tabs == null) {
            // Parses only while tabs is null. A missing key reads as "[]" and gives an empty list,
            // so getTab returns null for every id until a sync succeeds.
            tabs = new Gson().fromJson(preferences.getString("tabs", "[]"), new TypeToken<List<BottomTab>>() {
            }.getType());
        }
        for (BottomTab tab : tabs) {
            if (tab.getId() == id) return tab;
        }
        return null;
    }

    public synchronized void save(List<BottomTab> list) {
        tabs = list;
        // apply writes the preferences in the background, but the in-memory list is already
        // replaced, so getTab sees the new tabs at once.
        preferences.edit().putString("tabs", new Gson().toJson(list)).apply();
    }

    public void sync() {
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(TabConfigApi.class)
                .getBottomTabs()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Result<List<BottomTab>>>(context) {
                    @Override
                    public void onSuccess(Result<List<BottomTab>> result) {
                        // A non-200 code or null data leaves the previous tabs in place.
                        if (result.getCode() == 200 && result.getData() != null) {
                            save(result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
