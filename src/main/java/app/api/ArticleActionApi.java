/*
 * Retrofit interface for what a user does to one article; each call names the article by id and
 * divcol and returns an Observable of Result that sends nothing until subscribed.
 */
package app.api;

import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * What a user does to an article: approve (or take it back when status is 1), collect, uncollect,
 * read (counted, and kept in the history of a logged-in user) and comment.
 */
public interface ArticleActionApi {

    /**
     * status is an Integer, so it may be null, and Retrofit then leaves the status parameter out.
     */
    @POST("cms/api/action/approve")
    Observable<Result<Object>> approve(@Query("id") String id, @Query("divcol") String divcol, @Query("status") Integer status);

    @POST("cms/api/action/collect")
    Observable<Result<Object>> collect(@Query("id") String id, @Query("divcol") String divcol);

    @POST("cms/api/action/uncollect")
    Observable<Result<Object>> uncollect(@Query("id") String id, @Query("divcol") String divcol);

    @POST("cms/app/action/read")
    Observable<Result<Object>> read(@Query("id") String id, @Query("divcol") String divcol);

    /**
     * The Retrofit instance's converter writes the CommentUserParam object into the request body,
     * not into the query.
     */
    @POST("cms/api/comment/save")
    Observable<Result<Object>> postComment(@Body CommentUserParam param);
}
