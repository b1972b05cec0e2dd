package circle;

import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 圈子动态、点赞、评论与发布，均在默认地址下；pageNum 从 1 开始。
 */
public interface CircleApi {

    //动态列表：listType 0 圈子（sourceId 为圈子）、1 推荐、2 最热、3/4 某人的（sourceId 为用户）、
    //5/6 邀请回答（types 为邀请类型）
    @GET("circle/api/theme/list")
    Observable<Result<PageItem<CircleTheme>>> getThemes(@Query("listType") int listType, @Query("sourceId") String sourceId,
                                                        @Query("types") String types, @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    //点赞（like 为 false 时取消）
    @POST("circle/api/theme/like")
    Observable<Result> like(@Query("themeId") String themeId, @Query("divcol") String divcol, @Query("like") boolean like);

    //删除自己的动态
    @POST("circle/api/theme/delete")
    Observable<Result> delete(@Query("themeId") String themeId, @Query("divcol") String divcol);

    //发布动态
    @POST("circle/api/theme/save")
    Observable<Result> send(@Body SendCircleParam param);

    //可发布的圈子
    @GET("circle/api/circle/list")
    Observable<Result<List<CircleDetail>>> getCircles();

    //圈子详情（封面）
    @GET("circle/api/circle/detail")
    Observable<Result<CircleDetail>> getCircle(@Query("id") String id);

    //动态的评论，每条带前几条回复
    @GET("circle/api/comment/list")
    Observable<Result<PageItem<CommentItem>>> getComments(@Query("targetId") String targetId, @Query("targetType") String targetType,
                                                          @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //某条评论的回复
    @GET("circle/api/comment/replies")
    Observable<Result<PageItem<CommentItem>>> getReplies(@Query("commentId") String commentId, @Query("divcol") String divcol,
                                                         @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //发表评论或回复
    @POST("circle/api/comment/save")
    Observable<Result> comment(@Body CommentAndReplyParam param);
}
