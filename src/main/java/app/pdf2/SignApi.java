/*
 * Retrofit declarations for the signing flow. getSign fetches a SignData, and approve posts a
 * CheckParam and returns an untyped Result.
 */
package app.pdf2;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SignApi {

    @GET("lnoa/app/original/getSign")
    Observable<Result<SignData>> getSign();

    @POST("lnoa/app/process/approve")
    Observable<Result> approve(@Body CheckParam approveParam);
}
