/*
 * Publishes one post through CircleRequest. send calls onStart on the callback before the request
 * goes out; then the hooks report success on code 200, the server's code and message on any other
 * code, code 0 with a message on failure, and finish.
 */
package presenter;

import android.content.Context;

import callback.ReportActionCallback;
import circle.CircleRequest;

import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.Result;

/**
 * 发布动态
 */
public class CircleSender implements CircleRequest.Hooks {

    public final Context context;
    public final ReportActionCallback callback;

    public CircleSender(Context context, ReportActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void send(SendCircleParam param) {
        // onStart comes first so a waiting state is already showing when any result arrives.
        callback.onStart();
        CircleRequest.run(context, CircleRequest.api(context).send(param), this);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            callback.onSuccess();
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        callback.error(0, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
