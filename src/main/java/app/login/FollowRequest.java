/*
 * Sends a follow or unfollow request and reports the outcome through FollowCallback, one request
 * at a time per instance. follow sets busy, stores the target and subscribes. onSuccess reads the
 * stored targetId and targetType back when the server answers 200, and sends any other code to
 * error. onFinish clears busy so that a later call can go through.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;

import toast.ToastUtil;

public class FollowRequest extends RequestHelper {
    public final FollowCallback callback;
    /**
     * Kept from the last follow call so that onSuccess can say which target the answer belongs to.
     */
    public String targetId;
    public int targetType;
    public FollowRequest(FollowCallback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    public interface FollowCallback {
        //关注成功
        void onFollowed(String targetId, int targetType);
        void error(int code, String msg);
    }

    /**
     * Set before each request and cleared in onFinish.
     */
    public boolean busy = false;

    @Override
    public void onConnectError() {

    }

    @Override
    public void onFinish() {
        busy = false;
    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200) {
            if (callback != null)
                callback.onFollowed(targetId, targetType);
        } else {
            if (callback != null)
                callback.error(data.getCode(), data.getMsg());
        }
    }

    //关注(取消)
    public void follow(String targetId, int targetType, int followType) {
        // A second call made before onFinish ends the first one shows the toast and is dropped,
        // not queued.
        if (busy) {
            ToastUtil.show("您操作过于频繁，请稍后再试");
            return;
        }
        busy = true;
        // Stored here and not passed along, so a new follow call replaces the target that the
        // pending answer will report.
        this.targetId = targetId;
        this.targetType = targetType;
        FollowParam followParam = new FollowParam(targetId);
        followParam.setFollowType(followType);

        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserService.class).followTheme(followParam));
    }
}
