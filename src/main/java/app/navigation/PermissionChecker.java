package app.navigation;

import android.content.Context;

/**
 * Holder for one PermissionListener. UrlRouter captures it when it loads and uses it for the
 * "invite" deep link.
 */
public class PermissionChecker {
    public static PermissionChecker instance;
    public PermissionListener listener;

    public interface PermissionListener {
        void onInvite(Context context);
    }

    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public PermissionListener getListener() {
        return listener;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }
}
