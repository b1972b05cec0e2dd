/*
 * Retrofit interface with one GET that reads a tab by its int id, wrapped in Result and sent once
 * subscribed.
 */
package app.api;

import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A tab of the digital video hub.
 */
public interface TabApi {

    @GET("cms/app/tab/one")
    Observable<Result<Tab>> getTab(@Query("id") int id);
}
