package app.navigation;

import android.content.Context;

/**
 * Holder for one NavigationListener. UrlRouter captures it when it loads and uses it for tab, main
 * and home routing.
 */
public class TabNavigator {
    public static TabNavigator instance;
    public NavigationListener listener;

    public interface NavigationListener {
        void onTab(Context context, String userId);

        void onTabIndex(Context context, int tab);

        void onMain(Context context, int tab, boolean standalone, int sel);

        void onTabHome(Context context);
    }

    public static TabNavigator getInstance() {
        if (instance == null) {
            instance = new TabNavigator();
        }
        return instance;
    }


    public NavigationListener getListener() {
        return listener;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}
