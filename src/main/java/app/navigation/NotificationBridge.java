package app.navigation;

import android.content.Context;

/**
 * Lazily created singleton that holds a NotificationListener, which opens a notification's URL or
 * shows one from a module, company id, article id and sign flag. UrlRouter captures this listener
 * when its class initializes, so the listener must be set before that.
 */
public class NotificationBridge {
    public static NotificationBridge instance;
    public NotificationListener listener;

    public interface NotificationListener {
        void onNotificationOpen(Context context, String url);

        void onNotificationShow(Context context, String module, String companyId, int artId, boolean useDefaultSign);
    }

    public static NotificationBridge getInstance() {
        if (instance == null) {
            instance = new NotificationBridge();
        }
        return instance;
    }


    public NotificationListener getListener() {
        return listener;
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }
}
