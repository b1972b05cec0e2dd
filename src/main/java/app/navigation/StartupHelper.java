package app.navigation;

import android.content.Context;
import android.content.Intent;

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

    /**
     * Starts the app again from its launcher, on a new task, as a restart: the main screen then
     * skips its pop-up ad.
     */
    public void start(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restart", true);
        context.startActivity(intent);
    }
}
