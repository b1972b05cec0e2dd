/*
 * Declares the Retrofit endpoints used by the repositories of this package, each returning an
 * RxJava Observable of a Result wrapper whose code, message and data the callers inspect. GET
 * methods send their values as query parameters, while most POST methods send a body object
 * serialized by the configured converter. Paths are relative, so Retrofit resolves them against
 * the base URL of the instance that RetrofitProvider returns.
 */
package conference;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.ConferenceSearch;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconference.entity.Time;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConferenceService {

    @GET("lnoa/api/department/getMyDepartmentUser")
    Observable<Result<List<UserItem>>> getDepartmentUsers(@Query("departmentId") String id);

    @GET("lnoa/api/department/getTop")
    Observable<Result<List<OrgItem>>> getTopOrgs(@Query("id") String id, @Query("name") String name);

    @POST("lnoa/api/user/info/list")
    Observable<Result<PageItem<UserItem>>> listUsers(@Body UserSearch search);

    @POST("lnoa/api/meetings/save")
    Observable<Result<ConferenceItem>> saveConference(@Body ConferenceCreateParam createParam);

    @GET("lnoa/api/meetings/one")
    Observable<Result<ConferenceItem>> getConference(@Query("id") String id);

    @POST("lnoa/api/msg/list")
    Observable<Result<PageItem<CoversationItem>>> listMessages(@Body MessagePageParam pageParam);

    /**
     * Declared with a raw Result, so the data type is unspecified; MessageRepository reads only
     * its code and message.
     */
    @POST("lnoa/api/msg/send")
    Observable<Result> sendMessage(@Body SendMessageParam param);

    /**
     * Although it is a POST, sign sends the id as a query parameter and no body; chageMeetingsUser
     * below does the same.
     */
    @POST("lnoa/api/signininfo/signin")
    Observable<Result> sign(@Query("id") String id);

    @GET("lnoa/api/meet/record/watch")
    Observable<Result<Time>> watchRecord(@Query("meetId") String id);

    /**
     * Heartbeat and pause both post the same Time type that watchRecord returns.
     */
    @POST("lnoa/api/meet/record/heart")
    Observable<Result> sendHeartbeat(@Body Time time);

    @POST("lnoa/api/meet/record/pause")
    Observable<Result> pauseRecord(@Body Time time);

    @POST("lnoa/api/meetings/chageMeetingsUser")
    Observable<Result> changeMeetingUser(@Query("id") String id);

    /**
     * Returns a page wrapper; ConferenceRepository passes on only its records.
     */
    @POST("lnoa/api/meetings/list")
    Observable<Result<PageItem<ConferenceItem>>> listConferences(@Body ConferenceSearch search);
}
