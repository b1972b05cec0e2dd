/*
 * Gives WebView storage paths as private app directories from Context.getDir, which creates a
 * missing directory: a fixed "database" directory, or one the caller names for geolocation data.
 */
package files;

import android.content.Context;

/**
 * Private directories where web pages keep their databases and granted origins.
 */
public abstract class WebStorageUtil {

    public static String getDatabasePath(Context context) {
        return context.getDir("database", Context.MODE_PRIVATE).getPath();
    }

    public static String getGeolocationDatabasePath(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE).getPath();
    }
}
