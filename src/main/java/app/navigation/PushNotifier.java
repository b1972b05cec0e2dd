package app.navigation;

import android.content.Context;

/**
 * Holder for one PushListener. Only a listener set before UrlRouter loads is used by its routing
 * methods.
 */
public class PushNotifier {
    public static PushNotifier instance;
    public PushListener listener;

    public interface PushListener {
        void onEventList(Context context, String themeId, String divcol, String type, String circleId);

        void onEventTab(Context context, String tab, int index);

        void onEventDetail(Context context, String circleId, String style);
    }

    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    public PushListener getListener() {
        return listener;
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

}
