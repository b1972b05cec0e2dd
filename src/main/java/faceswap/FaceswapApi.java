/*
 * Retrofit declarations for face-swap templates, task submission, task paging and deletion; the
 * paths are relative to the base URL of the Retrofit that creates it.
 */
package faceswap;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 换脸：模板、提交、我的换脸任务。type 0 照片, 1 视频。
 */
public interface FaceswapApi {

    @GET("faceswap/app/template/list")
    Observable<Result<List<Faceswap>>> getTemplates(@Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * @return 换脸任务 id
     */
    @POST("faceswap/api/task/submit")
    Observable<Result<String>> submit(@Body Faceswap faceswap);

    /**
     * The user's own tasks, paged the same way as templates.
     */
    @GET("faceswap/api/task/list")
    Observable<Result<List<Faceswap>>> getTasks(@Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Removes several tasks in one call, with the ids as the request body; the Result type is raw
     * because no data is read back.
     */
    @POST("faceswap/api/task/delete")
    Observable<Result> delete(@Body List<String> ids);
}
