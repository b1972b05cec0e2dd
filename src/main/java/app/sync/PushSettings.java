/*
 * Reads and writes a single push-enabled flag in the private "upush" preferences; the flag reads
 * as on when nothing has been stored.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PushSettings {
    public static boolean isPushOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("upush", 0);
        return preferences.getBoolean("open", true);
    }

    /**
     * Stores whether push is open, as the settings screen does.
     */
    public static void setPushOpen(Context context, boolean open) {
        // apply writes to disk in the background, but isPushOpen sees the new value at once.
        context.getSharedPreferences("upush", 0).edit().putBoolean("open", open).apply();
    }
}
