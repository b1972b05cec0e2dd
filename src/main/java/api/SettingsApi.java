/*
 * Retrofit interface with one GET, taking no parameters, that returns the read settings wrapped in
 * the server's Result as an Observable.
 */
package api;

import com.selveno.bdbase.entity.ReadSettingItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * Display settings from the server: which counts and times articles and videos show.
 */
public interface SettingsApi {

    @GET("background/api/feign/getReadSetting")
    Observable<Result<ReadSettingItem>> read();
}
