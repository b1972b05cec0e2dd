/*
 * Declares the Retrofit endpoints for integral features: sign-in, mission completion, the mission
 * list, the sign list, user level, ads, point exchange, counts, exchange rules and paged logs.
 * Each method returns an RxJava Observable of a Result wrapper. The loaders in this package create
 * the API from RetrofitProvider, subscribe on the IO scheduler and check the Result code on the
 * main thread.
 */
package integral.api;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdintegral.entity.UserLevel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * In completeMission the Java argument type is sent as query id, id as aid, code as divcol and ops
 * as type. IntegralTasks fills these with the mission type, article id, article code and a 0 or 1
 * value.
 */
public interface IntegralApi {

    /**
     * Takes no parameters and returns an untyped Result, so callers can only inspect its code and
     * message.
     */
    @GET("operatingtools/app/inmissions/sign")
    Observable<Result> signIn();

    /**
     * 积分任务
     *
     * @param id   资讯id
     * @param code 资讯code
     */
    @GET("operatingtools/app/inmissions/complete")
    Observable<Result<Integer>> completeMission(@Query("id") int type, @Query("aid") String id, @Query("divcol") String code, @Query("type") int ops);

    /**
     * 任务列表
     */
    @GET("operatingtools/app/inmissions/missions")
    Observable<Result<List<IntegralConfig>>> getMissions();

    /**
     * 签到列表
     */
    @GET("operatingtools/app/inmissions/signlist")
    Observable<Result<SignMission>> getSignList();

    /**
     * 获取用户等级
     */
    @GET("operatingtools/app/userLevel/get")
    Observable<Result<UserLevel>> getUserLevel(@Query("userId")String userId);

    /**
     * 获取广告
     */
    @GET("operatingtools/app/inset/ads")
    Observable<Result<AdData>> getAds(@Query("type") int type);

    /**
     * 积分兑换
     */
    @POST("operatingtools/app/conversion/use")
    Observable<Result> exchange(@Body ExchangeParam param);

    /**
     * IntegralCountLoader hands this data to its callback only when the code is 200.
     */
    @GET("operatingtools/app/ins/counts")
    Observable<Result<IntegralCount>> getCounts();

    /**
     * Unlike most paths here, this one sits under operatingtools/api rather than
     * operatingtools/app. IntegralExchanger.loadRules consumes it.
     */
    @GET("operatingtools/api/operations/rule/lists")
    Observable<Result<List<ExchangeRule>>> getExchangeRules();

    /**
     * 查询积分流水记录
     */
    @GET("operatingtools/app/ins/log")
    Observable<Result<PageItem<IntegralLog>>> getLogs(@Query("page") int index, @Query("size") int size);
}
