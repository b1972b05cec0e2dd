/*
 * Retrofit interface for reading articles and albums; each method returns an Observable of the
 * server's Result, and the request goes out only when something subscribes. The calls share no
 * state and need no order. Two pairs share an endpoint and differ only in what the response is
 * parsed into. getElementArticles and getLiveArticles both post to cms/app/article/element; the
 * second takes any Object as its body and yields the live module's Article. getVideos and
 * getChannelVideos both read cms/app/article/videos, into the elements module's Article and the
 * articles module's Article respectively. Lists of ids travel as one comma-separated string, never
 * as a repeated parameter.
 */
package app.api;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Articles and albums: one article with the user's approve and collect state, the articles an
 * element or a city shows, search results, and the albums (video series) with their videos.
 */
public interface ArticleApi {

    /**
     * One article; approved and collected tell the state of the user the token names.
     */
    @GET("cms/app/article/one")
    Observable<Result<Article>> loadArticleInfo(@Query("id") String id, @Query("divcol") String divcol);

    /**
     * The articles of an element: a channel's newest size articles (commend 1: a random pick),
     * only those with pictures when needpic is set.
     */
    @POST("cms/app/article/element")
    Observable<Result<List<Article>>> getElementArticles(@Body ElemArtParam param);

    /**
     * The same for the live module's element: its own ElemArtParam, its own Article.
     */
    @POST("cms/app/article/element")
    Observable<Result<List<com.selveno.bdlive.entity.Article>>> getLiveArticles(@Body Object param);

    /**
     * The newest articles of several channels (ids separated by commas), one list.
     */
    @GET("cms/app/article/channels")
    Observable<Result<List<Article>>> getChannelsArticles(@Query("ids") String ids, @Query("size") int size);

    /**
     * The local news of a city or district, by its name; pages count from 0.
     */
    @GET("cms/app/article/city")
    Observable<Result<List<Article>>> getCityArticles(@Query("area") String area, @Query("page") int page, @Query("size") int size);

    /**
     * Articles whose title holds the keyword, newest first.
     */
    @GET("cms/app/article/search")
    Observable<Result<List<Article>>> search(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /**
     * The videos of the float player: size of a channel's videos older than the ordertime, or newer
     * when previous is set.
     */
    @GET("cms/app/article/videos")
    Observable<Result<List<com.selveno.bdelements.entity.Article>>> getVideos(@Query("ordertime") long orderTime, @Query("channelid") int channelId,
                                                                             @Query("previous") boolean previous, @Query("size") int size);

    /**
     * The same page of a channel's videos as the short-video pager reads them.
     */
    @GET("cms/app/article/videos")
    Observable<Result<List<Article>>> getChannelVideos(@Query("ordertime") long orderTime, @Query("channelid") int channelId,
                                                       @Query("previous") boolean previous, @Query("size") int size);

    /**
     * The banners (articles) of a digital home page, by their ids.
     */
    @GET("cms/app/article/banners")
    Observable<Result<List<Article>>> getBanners(@Query("ids") String ids);

    /**
     * Reads one album by its int id. The same id is what getArticles takes as albumId to page
     * through the album's videos, and what getDetail takes, joined with others by commas. The
     * interface chooses no thread, so the album arrives on whatever scheduler the caller
     * subscribes and observes on.
     */
    @GET("cms/app/album/one")
    Observable<Result<Album>> getAlbum(@Query("id") int id);

    /**
     * A page of an album's videos.
     */
    @GET("cms/app/album/articles")
    Observable<Result<List<Article>>> getArticles(@Query("albumId") int albumId, @Query("page") int page, @Query("size") int size);

    /**
     * The albums of an album list, by their ids separated by commas.
     */
    @GET("cms/app/album/list")
    Observable<Result<List<Album>>> getDetail(@Query("ids") String ids);

    /**
     * The albums that hold an article.
     */
    @GET("cms/app/album/of")
    Observable<Result<List<Album>>> getComments(@Query("artId") String artId, @Query("divcol") String divcol);
}
