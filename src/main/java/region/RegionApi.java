package region;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.Region;
import com.selveno.bdregion.entity.Tab;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdconnector.entity.User;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 领域（圈子）接口，均在默认地址下。
 */
public interface RegionApi {

    //当前用户的领域身份，未开通时 data 为空
    @GET("circle/api/anchor/getAnchor")
    Observable<Result<Anchor>> getAnchor();

    //领域页的标签
    @GET("circle/api/region/tabs")
    Observable<Result<List<Tab>>> getTabs();

    //推荐领域，followed 为 true 时只列出已关注的
    @GET("circle/api/region/list")
    Observable<Result<List<Region>>> getRegions(@Query("followed") boolean followed);

    //关注（follow 为 false 时取消关注）领域
    @POST("circle/api/region/follow")
    Observable<Result> followRegion(@Query("regionId") String regionId, @Query("follow") boolean follow);

    //新建直播预告，startTime 为 yyyy-MM-dd HH:mm:ss
    @POST("circle/api/livePre/create")
    Observable<Result> createLive(@Query("circleId") String circleId, @Query("title") String title, @Query("startTime") String startTime);

    //修改直播预告
    @POST("circle/api/livePre/update")
    Observable<Result> updateLive(@Query("id") String id, @Query("title") String title, @Query("startTime") String startTime);

    //搜索，type 3 为用户；pageNum 从 1 开始
    @GET("circle/api/search/list")
    Observable<Result<PageItem<CircleSearchItem>>> search(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                          @Query("keyword") String keyword, @Query("type") int type);

    //关注用户（followId、followType），已关注时取消
    @POST("circle/api/theme/follow")
    Observable<Result> followUser(@Body Map<String, Object> param);

    //领域的粉丝（关注该领域的用户）
    @GET("circle/api/region/fans")
    Observable<Result<PageItem<User>>> getFans(@Query("regionId") String regionId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //推荐关注的用户（当前用户还没关注的人）
    @GET("circle/api/theme/recommend")
    Observable<Result<PageItem<User>>> getRecommendUsers(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
}
