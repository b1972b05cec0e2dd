/*
 * Presenter that sends meeting invitations. createInvite packs a meeting ID, title, chosen users
 * and an attend flag into a MeetingInviteParam, and inviteToMeeting posts it through MeetingApi on
 * the io scheduler. The reply is handled on the main thread: code 200 hands the returned
 * MeetingItem to onInvited, and any other code goes to error.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;

import java.util.List;

/**
 * 会议邀请展示器
 */
public class MeetingInvitePresenter {

    public final Context context;
    public final MeetingInviteView view;

    public MeetingInvitePresenter(Context context, MeetingInviteView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 邀请入会
     */
    public void inviteToMeeting(MeetingInviteParam invite) {
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).inviteToMeeting(invite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<MeetingItem>) result);
                    }

                    // Takes a raw Result, so the data is cast to MeetingItem when it is read. A
                    // payload of another type fails with ClassCastException at that cast.
                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 邀请成功
                            getView().onInvited((MeetingItem) result.getData());
                        }else {
                            // 提示邀请失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private MeetingInviteView getView() {
        return view;
    }

    /**
     * selectedUsers is a raw List placed into the param as given. Its element type is not checked
     * here.
     */
    public void createInvite(String meetingId, String title, List selectedUsers, boolean attend) {
        MeetingInviteParam invite = new MeetingInviteParam();
        invite.setId(meetingId);
        invite.setUsers(selectedUsers);
        invite.setTitle(title);
        // The boolean becomes an int: true sends 1 and false sends 0.
        invite.setNumJoin(attend ? 1 : 0);
        inviteToMeeting(invite);
    }

    public interface MeetingInviteView {
        void onInvited(MeetingItem meetingItem);
        void error(int code, String mesg);
    }
}
