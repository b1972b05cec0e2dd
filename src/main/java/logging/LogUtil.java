/*
 * Debug-logs a message under one tag; String.valueOf makes null print as "null".
 */
package logging;

import android.util.Log;

/**
 * One-argument debug logging under a single tag.
 */
public class LogUtil {

    public static final String TAG = "LogUtil";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
