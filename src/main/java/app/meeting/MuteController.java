/*
 * Controller for speaking rights in a meeting. muteAll and muteUser fill a MuteParam and both
 * funnel into mute, which posts it. setMuteState, unmuteUser, muteUserMeeting and removeUser each
 * send their arguments straight to their own MeetingApi endpoint. Every request runs on the io
 * scheduler and its reply is handled on the main thread. Code 200 calls the view callback for that
 * action, echoing the caller's arguments, and any other code calls error with the server's code
 * and message. The controller keeps no state between calls.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MuteParam;

/**
 * 会议禁言控制器
 */
public class MuteController {

    public final Context context;
    public final MuteView view;

    public MuteController(Context context, MuteView view) {
        this.context = context;
        this.view = view;
    }

    private MuteView getView() {
        return view;
    }

    /**
     * 全部静音
     */
    public void muteAll(String meetingId, boolean isMute) {
        MuteParam muteParam = new MuteParam();
        muteParam.setMeetingId(meetingId);
        // muteType is inverted from the flag: isMute true sends 0 and false sends 1. mute() reads
        // it back the same way, so muteAll(id, true) reports isMute true.
        muteParam.setMuteType(isMute ? 0 : 1);
        // muteAll sends status 1 and leaves userId unset, while muteUser sends status 0 with a
        // userId. Those two fields are what tell the two requests apart.
        muteParam.setStatus(1);
        mute(muteParam);
    }

    /**
     * 禁言/取消禁言某人
     */
    public void muteUser(String meetingId, boolean isMute, String userId) {
        MuteParam muteParam = new MuteParam();
        muteParam.setMeetingId(meetingId);
        // Uses the same mapping as muteAll. For example, muteUser(id, true, "u1") sends muteType
        // 0, and mute() later reports onUserMuted("u1", true).
        muteParam.setMuteType(isMute ? 0 : 1);
        muteParam.setUserId(userId);
        muteParam.setStatus(0);
        mute(muteParam);
    }

    /**
     * 设置静音状态
     */
    public void setMuteState(String meetingId, String userId, int isMute) {
        // isMute is an int here, and the view gets the boolean isMute == 1. So 1 reports true, and
        // any other value, such as 0 or 2, reports false.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).setMuteState(meetingId, userId, isMute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 设置静音状态成功
                            getView().onMuteStateChanged(userId, isMute == 1);
                        }else {
                            // 提示设置静音状态失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 解除静音
     */
    public void unmuteUser(String meetingId, String userId) {
        // Only meetingId and userId are sent. On code 200 the view gets onMuted with the same
        // userId.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).unmuteUser(meetingId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 解除静音成功
                            getView().onMuted(userId);
                        }else {
                            // 提示解除静音失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 解除禁言
     */
    public void muteUserMeeting(String meetingId, String userId, int muteType) {
        // muteType is passed through unchanged, unlike muteAll and muteUser, which derive it from
        // a boolean. On code 200 the view gets onUserUnmuted with the userId that was sent.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).muteUserMeeting(meetingId, userId, muteType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 解除禁言成功
                            getView().onUserUnmuted(userId);
                        }else {
                            // 提示解除禁言失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 移出会议
     */
    public void removeUser(String meetingId, String userId) {
        // On code 200 the view's remove callback gets the userId that was sent, so it can drop
        // that participant without reading the reply.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).removeUser(meetingId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 移出会议成功
                            getView().remove(userId);
                        }else {
                            // 提示移出会议失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 禁言
     */
    public final void mute(MuteParam muteParam) {
        // Declared final, so subclasses cannot replace the shared path that muteAll and muteUser
        // rely on. The param is captured and read again after the reply to build the callback
        // arguments.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).mute(muteParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 禁言成功
                            getView().onUserMuted(muteParam.getUserId(), muteParam.getMuteType() == 0);
                        }else {
                            // 提示禁言失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Callbacks run on the main thread. Each success callback belongs to exactly one controller
     * method, and error serves all of them.
     */
    public interface MuteView {
        void onMuteStateChanged(String userId, boolean isMute);
        void onUserMuted(String userId, boolean isMute);
        void onMuted(String userId);
        void onUserUnmuted(String userId);
        void remove(String userId);
        void error(int code, String msg);
    }

}
