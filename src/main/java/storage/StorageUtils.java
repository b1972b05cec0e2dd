/*
 * Gives a named folder under the app's private files, falling back from external to internal
 * storage.
 */
package storage;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage, which need no storage permission.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The named folder in the app's external files, or in its internal files when there is no
     * external storage.
     */
    public static File getDirectory(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, which triggers the
        // internal fallback.
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        // mkdirs creates any missing parents and does nothing for a folder that already exists;
        // its result is not checked.
        dir.mkdirs();
        return dir;
    }
}
