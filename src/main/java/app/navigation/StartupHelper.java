package app.navigation;

import android.content.Context;

public class StartupHelper {

    public StartupHelper() {}
    public static StartupHelper instance;

    /**
     * Creates the shared instance on first call, then returns it.
     */
    public static StartupHelper getInstance() {
        if(instance == null) instance = new StartupHelper();
        return instance;
    }

    public void start(Context context) {

    }
}
