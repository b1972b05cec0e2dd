/*
 * Two GET endpoints, each wrapped in Result: getWhiteList returns the bridge hosts and the
 * app-list switch together, and getAppList returns only the allowed host strings.
 */
package i7;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * The hosts of web pages that the app trusts: their pages get the "JSMethods" bridge, and, when the
 * app list is on, only they may be opened at all.
 */
public interface WhiteListApi {

    @GET("background/api/feign/getWhiteList")
    Observable<Result<WhiteList>> getWhiteList();

    @GET("background/api/feign/getAppList")
    Observable<Result<List<String>>> getAppList();
}
