/*
 * Retrofit interface for the three main-screen ad lookups. Each GET takes no parameters and
 * returns the shared Result type as an RxJava Observable, so nothing is sent until it is
 * subscribed.
 */
package com.selveno.bdadvertise.api;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * The ads of the main screen; each answers null data when no ad runs.
 */
public interface AdvertiseApi {

    @GET("background/api/advertise/pop")
    Observable<Result<PopWindow>> getPopWindow();

    @GET("background/api/advertise/float")
    Observable<Result<FloatAdvertise>> getFloatAdvertise();

    @GET("background/api/advertise/openScreen")
    Observable<Result<OpenScreen>> getOpenScreen();
}
