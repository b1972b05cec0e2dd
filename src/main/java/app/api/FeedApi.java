/*
 * Retrofit interface for feeds; each call returns an Observable of Result that sends nothing until
 * subscribed, and the calls share no state. getHomeFeed returns an untyped List because articles
 * and elements arrive mixed together, so the caller must tell each item apart by its elementid key
 * before converting it. The timeline is read in two steps: getTimeline gives a page of days with
 * their first articles, then getUserTimeline pages further within one of those days, by channel
 * and pubDate.
 */
package app.api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.CommListParam;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Feeds: a channel's feed mixed with its page's elements, a page's elements, similar articles, an
 * article's comments, and a channel's timeline by day.
 */
public interface FeedApi {

    /**
     * A channel's articles older than ordertime (-1: the newest); with elements set, the elements
     * of the page come first. The items are articles and elements (those hold "elementid").
     */
    @GET("cms/app/feed/home")
    Observable<Result<List>> getHomeFeed(@Query("ordertime") long orderTime, @Query("channelid") int channelId,
                                         @Query("elements") boolean elements, @Query("pageid") int pageId);

    /**
     * The elements of a page; type 0 those above its list, 1 those below.
     */
    @GET("pageconfig/app/element/list")
    Observable<Result<List<Element>>> getElements(@Query("pageId") int pageId, @Query("type") int type);

    /**
     * The Retrofit instance's converter writes the SimParam object into the request body.
     */
    @POST("cms/app/article/sims")
    Observable<Result<List<Article>>> getSims(@Body SimParam param);

    /**
     * Comments come wrapped in a PageItem rather than as a plain list, and the CommListParam
     * object is sent as the request body.
     */
    @POST("cms/app/comment/list")
    Observable<Result<PageItem<Comment>>> getCommentList(@Body CommListParam param);

    /**
     * A page of days of a channel's timeline, each with its first artSize articles.
     */
    @POST("cms/app/timeline/days")
    Observable<Result<List<TimeLineResult>>> getTimeline(@Body TimeLimeParam param);

    /**
     * A further page of one day's articles.
     */
    @GET("cms/app/timeline/day")
    Observable<Result<List<Article>>> getUserTimeline(@Query("channel") int channel, @Query("pubDate") String pubDate,
                                                      @Query("page") int page, @Query("size") int size, @Query("name") String name);
}
