/*
 * Retrofit declarations for the channel endpoints, each answering a Result wrapped in an RxJava
 * Observable. Paths are relative to the base URL of whichever Retrofit creates the proxy. The
 * cms/app paths read channel data, while the one cms/api path changes the user's own state.
 */
package api;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.ChannelCount;
import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Channels (columns): one channel, several by id, a channel grid, a channel's totals, and the
 * user's subscription to a channel. subscribe is the state of the user the token names.
 */
public interface ChannelApi {

    /**
     * One channel by its numeric id; getChannels instead takes its ids as one comma-separated
     * string.
     */
    @GET("cms/app/channel/one")
    Observable<Result<Channel>> getChannel(@Query("id") int id);

    /**
     * The channels of the ids (separated by commas), in that order.
     */
    @GET("cms/app/channel/list")
    Observable<Result<List<Channel>>> getChannels(@Query("ids") String ids);

    /**
     * The channels of a channel grid, with the covers the grid gives them as their icons.
     */
    @POST("cms/app/channel/order")
    Observable<Result<List<Channel>>> getOrderChannels(@Body ChannelOrderParam param);

    @GET("cms/app/channel/count")
    Observable<Result<ChannelCount>> getCount(@Query("id") int id);

    /**
     * Subscribes to the channel (subscribe true) or unsubscribes; answers the new state.
     */
    @POST("cms/api/channel/subscribe")
    Observable<Result<Boolean>> subscribe(@Query("id") int id, @Query("subscribe") boolean subscribe);
}
