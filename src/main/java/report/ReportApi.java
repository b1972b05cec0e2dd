/*
 * Retrofit interface for the two report endpoints; each posts a string map as the request body and
 * emits the server's Result as an Observable.
 */
package report;

import com.selveno.bdconnector.entity.Result;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * What the app reports about itself and the phone when it trusts its own host.
 */
public interface ReportApi {

    @POST("background/api/feign/saveAppInfo")
    Observable<Result> saveAppInfo(@Body Map<String, String> info);

    @POST("background/api/feign/saveDeviceInfo")
    Observable<Result> saveDeviceInfo(@Body Map<String, String> info);
}
