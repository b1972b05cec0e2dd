package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PushSettings {
    /**
     * Push counts as open until "open" is stored as false in "upush".
     */
    public static boolean isPushOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("upush", 0);
        return preferences.getBoolean("open", true);
    }
}
