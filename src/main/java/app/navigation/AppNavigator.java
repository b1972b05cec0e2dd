/*
 * Process-wide holder for one NavigatorListener. Callers use it to hand off navigation, such as
 * login, logout, account and profile screens, to the listener registered through setListener.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * 应用导航回调
 */
public class AppNavigator {

    public AppNavigator() {}

    public static AppNavigator instance;

    public static AppNavigator getInstance() {
        // Creates the instance on first use and returns the same one afterwards. The field is
        // public, so it can also be replaced directly.
        if(instance == null) instance = new AppNavigator();
        return instance;
    }

    /**
     * Stays null until setListener is called, and getListener returns it unchecked.
     */
    public NavigatorListener listener;

    public NavigatorListener getListener() {
        return listener;
    }

    public void setListener(NavigatorListener listener) {
        this.listener = listener;
    }

    public interface NavigatorListener {
        void openLoginPage(Context context);
        void logout(Context context);
        void openPhoneEdit(Context context);
        void openPasswordEdit(Context context);
        void openAccountSecurity(Context context);
        void openProfile(Context context);
        void requestLoginFromFragment(Fragment fragment);
        void requestLogin(Activity activity);
    }
}
