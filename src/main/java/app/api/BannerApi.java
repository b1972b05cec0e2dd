/*
 * Retrofit interface for banner data; both calls return an Observable of Result and send nothing
 * until subscribed.
 */
package app.api;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdbase.entity.Element;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The banners of a banner element, by their ids separated by commas (region: those of a region).
 */
public interface BannerApi {

    /**
     * A null region makes Retrofit leave that parameter out, so the request then carries only the
     * ids.
     */
    @GET("cms/app/banner/list")
    Observable<Result<List<Banner>>> getBanners(@Query("ids") String ids, @Query("region") String region);

    /**
     * A picture element kept under a code.
     */
    @GET("cms/app/banner/element")
    Observable<Result<Element>> getElement(@Query("code") String code);
}
