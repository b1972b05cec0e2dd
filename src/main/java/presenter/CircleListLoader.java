/*
 * Asks for the circles through CircleRequest, which calls back this object's hooks: onResult
 * splits on code 200, onError turns a failure into an error with code 0, and onFinish passes
 * finish on to the callback.
 */
package presenter;

import android.content.Context;

import callback.CircleListCallback;
import circle.CircleRequest;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * 加载可发布动态的圈子
 */
public class CircleListLoader implements CircleRequest.Hooks {

    public final Context context;
    public final CircleListCallback callback;

    public CircleListLoader(Context context, CircleListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {
        CircleRequest.run(context, CircleRequest.api(context).getCircles(), this);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            callback.onLoaded((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        // Code 0 marks a failure that carries no server code, so callers can tell it apart from
        // the server's own codes.
        callback.error(0, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
