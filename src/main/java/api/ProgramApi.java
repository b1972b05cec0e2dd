package api;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.entity.Tv3Page;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播接口：频道、节目单、直播间与直播页
 */
public interface ProgramApi {

    /**
     * 频道组下的频道
     *
     * @param status 1 只取开播的频道
     */
    @GET("live/app/domain/list")
    Observable<Result<List<Domain>>> getDomains(@Query("groupId") String groupId, @Query("status") int status);

    /**
     * 频道某一天（yyyy-MM-dd）的节目单，列表里至多一份 Program
     */
    @GET("live/app/program/list")
    Observable<Result<List<Program>>> getPrograms(@Query("date") String date, @Query("domainId") String domainId);

    /**
     * 直播间列表，分页从 1 开始；name 为搜索词，status 为逗号分隔的状态，为 null 时不限
     */
    @GET("live/app/activity/list")
    Observable<Result<PageItem<HDLive>>> getLiveList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                     @Query("name") String name, @Query("status") String status);

    /**
     * 直播页下方的频道与资讯
     */
    @GET("live/app/page")
    Observable<Result<Tv3Page>> getPage(@Query("id") int id);
}
