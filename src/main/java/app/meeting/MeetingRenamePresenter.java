/*
 * Presenter for changing or removing a meeting. renameMeeting wraps the ID and new name in a
 * MeetingRenameParam, and deleteMeeting wraps the ID in a MeetingDeleteParam; each is posted
 * through MeetingApi. Requests run on the io scheduler and replies are handled on the main thread.
 * On code 200 the view is told using the caller's own arguments rather than data from the reply,
 * so onRenamed reports the name that was sent. Other codes go to error with the server's code and
 * message.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingRenameParam;

/**
 * 会议重命名展示器
 */
public class MeetingRenamePresenter {

    public final Context context;
    public final MeetingRenameView view;

    public MeetingRenamePresenter(Context context, MeetingRenameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 重命名
     * @param meetingId 会议ID
     * @param meetingName 会议名称
     */
    public void renameMeeting(String meetingId, String meetingName) {
        // The observer below captures meetingId and meetingName and echoes them to onRenamed. The
        // view can therefore update its copy without reading the response body.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).renameMeeting(new MeetingRenameParam(meetingId, meetingName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 重命名成功
                            getView().onRenamed(meetingId, meetingName);
                        }else {
                            // 提示重命名失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private MeetingRenameView getView() {
        return view;
    }

    /**
     * 删除会议
     */
    public void deleteMeeting(String meetingId) {
        // The reply body is not read on success. onDeleted receives the meetingId given to this
        // call.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(MeetingApi.class).deleteMeeting(new MeetingDeleteParam(meetingId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 删除会议成功
                            getView().onDeleted(meetingId);
                        }else {
                            // 提示删除会议失败
                            getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Every callback runs on the main thread once a reply has been handled.
     */
    public interface MeetingRenameView {
        void onRenamed(String meetingId, String meetingName);
        void onDeleted(String meetingId);
        void error(int code, String msg);
    }

}
