/*
 * Retrofit interface with one GET that reads a subject by its int id, sent as the id query
 * parameter and wrapped in Result.
 */
package api;

import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A subject (special topic) and its tabs.
 */
public interface SubjectApi {

    @GET("cms/app/subject/one")
    Observable<Result<Subject>> getSubject(@Query("id") int id);
}
