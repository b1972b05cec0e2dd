/*
 * Checks a vendor app-op through reflection, since checkOpNoThrow with an int op code is not
 * public API. Devices from other manufacturers, and any reflection failure, count as granted, so
 * only a mode other than allowed returns false.
 */
package permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * The "show screens from the background" permission that MIUI adds; without it a camera or file
 * screen opened from a web page does not appear. Other systems have none, so it counts as granted.
 */
public abstract class BackgroundPopupPermission {
    public static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean isGranted(Context context) {
        // Case-insensitive match on Build.MANUFACTURER.
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) check.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // MODE_IGNORED, MODE_ERRORED, MODE_DEFAULT or any other value count as not granted.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
