/*
 * Retrofit interface for media accounts; every call returns an Observable of the server's Result,
 * so no request is sent until something subscribes. One set of calls browses the catalogue:
 * groups, then the media of a group or region, then a media's articles page by page. fetchArticles
 * and getSubscribes read what the user subscribes to, and subscribe flips one subscription.
 * fetchArticles yields a raw List, so its items carry no declared type and the caller must convert
 * them. The calls share no state and need no particular order.
 */
package api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdarticles.entity.RegionByIdParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Media accounts: their groups, their articles and videos, and the user's subscriptions.
 */
public interface SubscribeService {

    /** Every media group. */
    @GET("media/app/group/all")
    Observable<Result<List<MediaTypeGroup>>> getAllMediaGroups();

    /** The groups of one type; area 1 lists region groups, status 1 only the open ones. */
    @GET("media/app/group/list")
    Observable<Result<List<MediaTypeGroup>>> getMediaGroups(@Query("typeId") String typeId, @Query("area") int area, @Query("status") int status);

    /** The media of a group. */
    @GET("media/app/media/list")
    Observable<Result<List<Media>>> listMedia(@Query("groupId") String groupId, @Query("area") int area, @Query("status") int status);

    /** The media of a region, by its area code. */
    @GET("media/app/media/area")
    Observable<Result<List<Media>>> listAreaMedia(@Query("areaCode") String areaCode);

    /**
     * Retrofit sends each list entry as its own ids parameter, so ids a, b and c go as
     * ids=a&ids=b&ids=c; an empty list sends no ids parameter.
     */
    @GET("media/app/media/ids")
    Observable<Result<List<Media>>> getMediaByIds(@Query("ids") List<String> ids);

    /**
     * The Retrofit instance's converter writes the RegionByIdParam object into the request body,
     * so that class's fields decide the body's shape.
     */
    @POST("media/app/media/regions")
    Observable<Result<List<Media>>> getRegionsById(@Body RegionByIdParam param);

    /** A media's articles (type 1) or videos (type 2), newest first. */
    @GET("media/app/media/articles")
    Observable<Result<PageItem<Article>>> getMediaArticles(@Query("mediaId") String mediaId, @Query("type") int type,
                                                          @Query("page") int page, @Query("size") int size, @Query("isArea") boolean isArea);

    /** The articles of the media the user subscribes to, older than cursor (-1: the newest). */
    @GET("media/app/subscribe/articles")
    Observable<Result<List>> fetchArticles(@Query("cursor") long cursor, @Query("size") int size, @Query("id") int id,
                                           @Query("hasMore") boolean hasMore, @Query("elements") boolean elements);

    /** The media the user subscribes to, by keyword. */
    @GET("media/app/subscribe/list")
    Observable<Result<PageItem<Media>>> getSubscribes(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /** Subscribes to the media, or unsubscribes when subscribed already. */
    @POST("media/app/subscribe/toggle")
    Observable<Result<Object>> subscribe(@Query("mediaId") String mediaId);
}
