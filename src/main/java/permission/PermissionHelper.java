/*
 * Static permission utilities. hasPermissions checks each permission with ContextCompat and stops
 * at the first one missing. The storage set depends on the API level; on Android 10 and later it
 * is empty, so hasStoragePermission is then always true. The once-only flags live in the private
 * permission_flags preferences: shouldRequest sets a key on its first call, and
 * clearPermissionFlag removes it so the next call returns true again.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * Runtime-permission checks, the location and storage permission sets, and the "asked once"
 * flags of permissions the user may refuse for good.
 */
public class PermissionHelper {

    public static final String PREFS = "permission_flags";

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * An alias of the same array object, not a copy, so changing an element through either name
     * changes both.
     */
    public static final String[] loctionPerms = LOCATION_PERMISSIONS;

    /**
     * Computed once when the class loads; the SDK level cannot change at runtime, so it always
     * equals what getStoragePermissions returns.
     */
    public static final String[] STORAGE_PERMISSIONS = getStoragePermissions();

    /**
     * True when every permission in the array is granted; an empty array needs nothing.
     */
    public static boolean hasPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存文件所需权限：Android 10 起写入公共下载目录不再需要存储权限，返回空数组
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(getStoragePermissions(), context);
    }

    /**
     * A download needs shared storage that is mounted and writable.
     */
    public static boolean needsStorage(Context context) {
        // Only the mount state is checked, not any permission; a read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True the first time for a key, false after that until clearPermissionFlag, so a refused
     * permission is asked for only once.
     */
    public static boolean shouldRequest(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // second call right after already returns false.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    public static void clearPermissionFlag(String key, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
