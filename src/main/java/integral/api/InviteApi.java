/*
 * Declares the Retrofit endpoints for inviting friends. They cover fetching the user's invite
 * code, submitting an invite code together with the device code, and paging invite records by page
 * and size. A further endpoint asks whether a device code can be invited, and
 * IntegralTasks.loadInviteState caches that answer.
 */
package integral.api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.RecordResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InviteApi {
    /**
     * 获取邀请码
     */
    @GET("operatingtools/api/invitefriends/code")
    public Observable<Result<String>> getInviteCode();

    /**
     * 邀请好友
     */
    @GET("operatingtools/api/invitefriends/invited")
    public Observable<Result> inviteFriend(@Query("code") String code, @Query("deviceCode") String deviceCode);

    /**
     * 拉取邀请列表
     */
    @GET("operatingtools/api/invitefriends/apprecords")
    public Observable<Result<RecordResult>> getInviteRecords(@Query("page") int index, @Query("size") int size);

    /**
     * 查询设备码是否被邀请过
     */
    @GET("operatingtools/api/invitefriends/canBeInvited")
    Observable<Result<Boolean>> canBeInvited(@Query("deviceCode") String deviceCode);
}
