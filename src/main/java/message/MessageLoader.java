/*
 * Adapts the OperationMessageLoader Callback to this class's own Listener, forwarding success,
 * error and finish unchanged. The superclass decides how the messages are fetched, how loading is
 * tied to the owner's lifecycle and when each callback fires.
 */
package message;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdlive.entity.OperationMessage;

import loader.OperationMessageLoader;

/**
 * 横屏直播间的消息：主持人消息与聊天消息一次取回
 */
public class MessageLoader extends OperationMessageLoader {

    public MessageLoader(Context context, LifecycleOwner owner, Listener listener) {
        // The anonymous Callback captures the constructor's listener parameter, since no field can
        // be assigned before super runs.
        super(context, owner, new Callback() {
            @Override
            public void onSuccess(OperationMessage message) {
                listener.onLoaded(message);
            }

            @Override
            public void error(int code, String msg) {
                listener.error(code, msg);
            }

            @Override
            public void finish() {
                listener.finish();
            }
        });
    }

    public interface Listener {
        void onLoaded(OperationMessage message);

        void error(int code, String msg);

        void finish();
    }
}
