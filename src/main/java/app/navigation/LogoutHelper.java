/*
 * Singleton that forwards logout requests to one registered LogoutListener.
 */
package app.navigation;

import android.content.Context;

/**
 * 登出辅助器
 */
public class LogoutHelper {

    public LogoutHelper() {}

    public static LogoutHelper instance;

    public LogoutListener listener;

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public static LogoutHelper getInstance() {
        if(instance == null) instance = new LogoutHelper();
        return instance;
    }

    public void logout(Context context) {
        // Reads the field once, so the null check and the call use the same listener even if
        // setListener runs in between. With no listener set, the call does nothing.
        LogoutListener current = listener;
        if(current != null) current.onLogout(context);
    }

    public interface LogoutListener {

        void onLogout(Context context);
    }
}
