/*
 * Sends a follow or unfollow of a region. On a 200 reply it posts a RegionFollowEvent with the
 * request's region and direction on the default EventBus; other replies and messages are shown as
 * toasts. follow builds a separate request instance that carries the region and the direction, and
 * that instance's onSuccess handles the reply.
 */
package region;

import android.content.Context;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

import d2.RegionFollowEvent;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

/**
 * 关注或取消关注一个领域；成功后发出 RegionFollowEvent，各列表据此更新。
 */
public class RegionFollowRequest extends RequestHelper {

    public String regionId;
    public boolean follow;

    public RegionFollowRequest(Context context) {
        super(context, null);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onSuccess(Result result) {
        // Only code 200 counts as done; any other code shows the server's message and posts no
        // event.
        if (result.getCode() == 200) {
            EventBus.getDefault().post(new RegionFollowEvent(regionId, follow));
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    /**
     * Each request has its own instance, so a reply reports its own region.
     */
    public void follow(String regionId, boolean follow) {
        RegionFollowRequest request = new RegionFollowRequest(context);
        request.regionId = regionId;
        request.follow = follow;
        request.subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).followRegion(regionId, follow));
    }
}
