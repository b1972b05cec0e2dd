/*
 * Retrofit declarations for the user's own lists under cms/api. Each is paged by page and size and
 * answered as a PageItem inside a Result; collections and history return articles, and
 * subscriptions return channels.
 */
package api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's own lists, newest first: collected articles, read history and subscribed channels.
 */
public interface CollectionService {

    @GET("cms/api/collect/list")
    Observable<Result<PageItem<Article>>> getCollections(@Query("page") int page, @Query("size") int size);

    @GET("cms/api/history/list")
    Observable<Result<PageItem<Article>>> getHistories(@Query("page") int page, @Query("size") int size);

    @GET("cms/api/channel/subscribed")
    Observable<Result<PageItem<Channel>>> getSubscribedChannels(@Query("page") int page, @Query("size") int size);
}
