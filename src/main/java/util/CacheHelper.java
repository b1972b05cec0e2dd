package util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its size, clearing it, and clearing what web pages keep.
 */
public abstract class CacheHelper {

    /**
     * Clears the cache and what web pages stored: cookies and web storage.
     */
    public static void clear(Context context) {
        clearCache(context);
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Deletes the saved crash logs.
     */
    public static void clearLogs(Context context) {
        deleteContents(context.getExternalFilesDir("crashLog"));
    }

    /**
     * The size of the cache as text, e.g. "0K", "1.5M".
     */
    public static String getCacheSize(Context context) {
        double size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.0fK", size / 1024);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fM", size / 1024 / 1024);
        }
        return String.format(Locale.CHINA, "%.1fG", size / 1024 / 1024 / 1024);
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
