/*
 * Retrofit declarations of the video meeting endpoints, each returning an RxJava Observable that
 * sends its request when subscribed. Members are addressed by meetingId and userId as query
 * values, while invite, rename, delete, mute and list send a JSON body. The paths are relative, so
 * the base URL of the Retrofit instance that creates this interface decides the server.
 */
package app.meeting;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.entity.MeetingRenameParam;
import com.selveno.bdrtc.entity.MuteParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Video meetings. Every call answers a Result that the presenters compare with code 200.
 */
public interface MeetingApi {

    /**
     * type 1 joins the meeting (the answer carries this user's RTC credentials), 2 leaves it.
     */
    @GET("lnoa/api/videomeeting/attend")
    Observable<Result<MeetingAttendItem>> getAttend(@Query("meetingId") String meetingId, @Query("type") int type);

    /**
     * status travels as a string query value, unlike the int type of getAttend.
     */
    @POST("lnoa/api/videomeeting/updateAttend")
    Observable<Result> updateAttend(@Query("meetingId") String meetingId, @Query("status") String status);

    /**
     * The host ends the meeting for everyone.
     */
    @POST("lnoa/api/videomeeting/leave")
    Observable<Result> leaveMeeting(@Query("meetingId") String meetingId);

    /**
     * Answers the resulting meeting item, while the other writes answer a Result with no typed
     * data.
     */
    @POST("lnoa/api/videomeeting/invite")
    Observable<Result<MeetingItem>> inviteToMeeting(@Body MeetingInviteParam param);

    @POST("lnoa/api/videomeeting/rename")
    Observable<Result> renameMeeting(@Body MeetingRenameParam param);

    @POST("lnoa/api/videomeeting/delete")
    Observable<Result> deleteMeeting(@Body MeetingDeleteParam param);

    /**
     * mute takes a whole body, whereas unmuteUser and muteUserMeeting name one member through
     * query values.
     */
    @POST("lnoa/api/videomeeting/mute")
    Observable<Result> mute(@Body MuteParam param);

    @POST("lnoa/api/videomeeting/unmute")
    Observable<Result> unmuteUser(@Query("meetingId") String meetingId, @Query("userId") String userId);

    /**
     * muteType is passed through as given; no value is checked on this side.
     */
    @POST("lnoa/api/videomeeting/muteUser")
    Observable<Result> muteUserMeeting(@Query("meetingId") String meetingId, @Query("userId") String userId,
                                       @Query("muteType") int muteType);

    /**
     * Removes the member with userId from the meeting meetingId.
     */
    @POST("lnoa/api/videomeeting/remove")
    Observable<Result> removeUser(@Query("meetingId") String meetingId, @Query("userId") String userId);

    /**
     * A member's own mic: isMute 1 off, 0 on.
     */
    @POST("lnoa/api/videomeeting/muteState")
    Observable<Result> setMuteState(@Query("meetingId") String meetingId, @Query("userId") String userId,
                                    @Query("isMute") int isMute);

    /**
     * A page of the user's meetings, those running first.
     */
    @POST("lnoa/api/videomeeting/list")
    Observable<Result<PageItem<MeetingItem>>> getUserList(@Body CommonPageParam param);

    /**
     * Answers the whole member list in one response with no paging, unlike getUserList.
     */
    @GET("lnoa/api/videomeeting/members")
    Observable<Result<List<MeetingMember>>> getMembers(@Query("meetingId") String meetingId);
}
