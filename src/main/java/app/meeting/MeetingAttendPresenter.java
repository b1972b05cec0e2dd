/*
 * Presenter for meeting attendance requests: loading a page of attendees, leaving, and updating
 * attendance status. Each method builds a MeetingApi client from RetrofitProvider, runs the
 * request on the io scheduler and handles the reply on the Android main thread, so view callbacks
 * may touch UI. A reply with code 200 goes to the matching view callback, and any other code goes
 * to error with the server's code and message. The presenter keeps no state besides the context
 * and view given to it, so calls are independent and their replies may arrive in any order.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;

/**
 * 参会展示器
 */
public class MeetingAttendPresenter {

    public final Context context;
    public final MeetingAttendView view;

    public MeetingAttendPresenter(Context context, MeetingAttendView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 获取参会清单
     * @param meetingId 会议ID
     * @param pageNum 页数
     */
    public void loadAttend(String meetingId, int pageNum) {
        // pageNum is sent unchanged and captured for the callback below. This lets the view match
        // each reply to the page it asked for, even when several requests are in flight.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).getAttend(meetingId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        // Unchecked cast. The payload type is not verified here, so a reply of
                        // another shape fails only where its data is used as a MeetingAttendItem.
                        handleResult((Result<MeetingAttendItem>) result);
                    }

                    private void handleResult(Result<MeetingAttendItem> result) {
                        // Only code 200 counts as success. On any other code the data is never
                        // read.
                        if(result.getCode() == 200) {
                            // 获取会议参会成功
                            getView().onAttendLoaded(result.getData(), pageNum);
                        }else {
                            // 提示获取会议参会失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private MeetingAttendView getView() {
        return view;
    }

    /**
     * 退出会议
     * @param meetingId 会议ID
     */
    public void leaveMeeting(String meetingId) {
        // Only the meeting ID is sent. On success the reply body is ignored and the view's finish
        // callback is called.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).leaveMeeting(meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 退出会议成功
                            getView().finish();
                        }else {
                            // 提示退出会议失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 更新参会状态
     * @param meetingId 会议ID
     */
    public void updateAttend(String meetingId, String status) {
        // status is passed to MeetingApi.updateAttend unchanged, with no check on its value here.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).updateAttend(meetingId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Callbacks the presenter calls on the main thread. error receives the server's code and
     * message for any reply other than 200.
     */
    public interface MeetingAttendView {
        void onAttendLoaded(MeetingAttendItem meetingAttendItem, int pageNum);
        void error(int code, String msg);
        void finish();
    }
}
