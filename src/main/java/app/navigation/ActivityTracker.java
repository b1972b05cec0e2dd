/*
 * Lazily created singleton that holds one ActivityListener for page, subject, settings and circle
 * home requests. UrlRouter copies this listener into a final field when its class initializes, so
 * setListener must run before UrlRouter is first used.
 */
package app.navigation;

import android.content.Context;

public class ActivityTracker {
    public static ActivityTracker instance;
    public ActivityListener listener;

    public interface ActivityListener {
        void onInviteSubject(Context context, String videoUrl, String caption);

        void onSettings(Context context);

        void onPageById(int id, Context context);

        void onCircleHome(Context context);
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public ActivityListener getListener() {
        return listener;
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

}
