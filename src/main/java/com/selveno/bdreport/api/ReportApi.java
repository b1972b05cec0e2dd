/*
 * Declares the Retrofit call that posts a report body to the server; the returned Observable emits
 * the wrapped Result once the call completes.
 */
package com.selveno.bdreport.api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.SendReportParam;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi {

    /**
     * 举报
     */
    @POST("background/api/report/save")
    Observable<Result<Object>> sendReport(@Body SendReportParam param);
}
