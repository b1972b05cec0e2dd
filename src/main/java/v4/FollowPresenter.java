/*
 * Sends a follow request for a user and reports the outcome to an OnFollowListener. follow passes
 * FOLLOW to send, which builds a fresh presenter holding the action, user id and list index and
 * subscribes it to the request. That presenter's onSuccess reports onFollow with those values on
 * code 200, and error with the code and message otherwise; onMessage reports error with code 0.
 * Every presenter built by send shares the caller's listener.
 */
package v4;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import region.RegionApi;

/**
 * 关注用户：follow 关注尚未关注的人；成功时告知动作及列表位置。
 */
public class FollowPresenter extends RequestHelper {

    public enum Action {
        FOLLOW, UNFOLLOW
    }

    public final OnFollowListener listener;
    public Action action;
    public String uid;
    /**
     * Position in the caller's list, passed back unchanged in onFollow so the caller can update
     * that row.
     */
    public int index;

    public FollowPresenter(OnFollowListener listener, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.listener = listener;
    }

    public interface OnFollowListener {
        void onFollow(Action action, String uid, int index);

        void error(int code, String msg);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onMessage(String message) {
        listener.error(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            listener.onFollow(action, uid, index);
        } else {
            listener.error(result.getCode(), result.getMsg());
        }
    }

    public void follow(String uid, int index, int followType) {
        send(Action.FOLLOW, uid, index, followType);
    }

    // The server toggles: a second request for the same user undoes the first. Each request has
    // its own presenter, so a reply reports its own user and index.
    private void send(Action action, String uid, int index, int followType) {
        FollowPresenter request = new FollowPresenter(listener, lifecycleOwner, context);
        request.action = action;
        request.uid = uid;
        request.index = index;
        Map<String, Object> param = new HashMap<>();
        // followType is sent beside the user id; its values aren't interpreted here.
        param.put("followId", uid);
        param.put("followType", followType);
        request.subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).followUser(param));
    }
}
