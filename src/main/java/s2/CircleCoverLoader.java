/*
 * Fetches one circle through CircleRequest and hands its data to a DataCallback, acting itself as
 * the request hooks: a result or an error message, then onFinish, which calls finish.
 */
package s2;

import android.content.Context;

import c3.DataCallback;
import circle.CircleRequest;

import com.selveno.bdconnector.entity.Result;

/**
 * 加载圈子详情（封面）
 */
public class CircleCoverLoader implements CircleRequest.Hooks {

    public final Context context;
    public final DataCallback callback;

    public CircleCoverLoader(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load(String circleId) {
        CircleRequest.run(context, CircleRequest.api(context).getCircle(circleId), this);
    }

    @Override
    public void onResult(Result result) {
        // A 200 reply with no data still counts as a failure, so the callback then gets error(200,
        // msg).
        if (result.getCode() == 200 && result.getData() != null) {
            callback.onSuccess(result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        // Code 0 marks a failure that has no server reply.
        callback.error(0, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
