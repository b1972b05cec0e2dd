package app.navigation;

import android.content.Context;

/**
 * Holder for one MessageListener. UrlRouter captures it when it loads, so set it before routing
 * live pushes or conferences.
 */
public class MessageDispatcher {
    public static MessageDispatcher instance;
    public MessageListener listener;

    public interface MessageListener {
        void onLivePush(Context context, String id, int stream, int rate);

        void onDismiss(Context context);

        void onMessage(Context context, String id);
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
