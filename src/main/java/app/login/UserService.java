package app.login;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;
import com.selveno.bdprofile.entity.FollowUser;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 关注与粉丝，均在默认地址上；当前用户由 token 请求头确定
 */
public interface UserService {

    //关注，已关注时取消关注
    @POST("circle/api/theme/follow")
    Observable<Result> followTheme(@Body FollowParam followParam);

    //关注列表，keyword 按昵称筛选
    @GET("circle/api/theme/follows")
    Observable<Result<PageItem<FollowUser>>> getFollows(@Query("userId") String userId,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("keyword") String keyword);

    //粉丝列表
    @GET("circle/api/theme/fans")
    Observable<Result<PageItem<FollowUser>>> getFans(@Query("userId") String userId,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    //推荐用户（当前用户未关注的用户）
    @GET("circle/api/theme/recommend")
    Observable<Result<PageItem<FollowUser>>> getRecommend(@Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize);
}
