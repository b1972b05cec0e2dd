/*
 * Asks the server for a video's processing status through VideoApi and turns the reply into calls
 * on a Callback. query builds the request and hands it to RequestHelper's subscribe. The
 * onSuccess, onMessage and onFinish overrides then route the outcome to success, error or finish.
 */
package video;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import io.reactivex.rxjava3.core.Observable;

/**
 * Asks once, per query, how far the server has processed an uploaded video.
 */
public class VideoStatusTask extends RequestHelper {
    public final Callback callback;

    public VideoStatusTask(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void query(String id, String divcol) {
        // Each call creates a new VideoApi proxy from the shared Retrofit instance.
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit().create(VideoApi.class).getVideoStatus(id, divcol));
    }

    @Override
    public void onSuccess(Result result) {
        // Both checks are needed: a 200 reply with null data goes to error with code 200 and the
        // server's message, as does any other code.
        if (result.getCode() == 200 && result.getData() != null) {
            callback.success((Files) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        // Messages reported without a server reply reach error with code -1 in place of a server
        // code.
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    public interface Callback {
        void error(int code, String message);

        void finish();

        void success(Files files);
    }
}
