package util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache (the cache folders, images and videos included) and its crash logs (the
 * "crashLog" files folder that MyCrashHandler writes): their size for the settings screen, and
 * clearing them.
 */
public class CacheHelper {

    /**
     * The size of the cache folders, e.g. "0.0B", "12.3KB", "4.5MB".
     */
    public static String getCacheSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        return format(size);
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir(), false);
        delete(context.getExternalCacheDir(), false);
    }

    public static void clearLogs(Context context) {
        delete(context.getExternalFilesDir("crashLog"), false);
    }

    public static String format(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += size(child);
        }
        return size;
    }

    /**
     * Deletes what the folder holds, and the folder itself when self is true.
     */
    public static void delete(File file, boolean self) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child, true);
        }
        if (self) file.delete();
    }
}
