/*
 * Turns a picked Uri into what an upload needs: an extension, a display name, a size checked
 * against MAX_UPLOAD_SIZE, and a readable File. file: Uris are read straight from their path.
 * content: Uris go through the ContentResolver, which is queried through OpenableColumns for the
 * name and size, and their stream is copied into the cache folder. getName feeds both getExtension
 * and uriToFile, and fileName strips folder parts from that name before the copy is made.
 */
package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files that web pages pick for upload.
 */
public abstract class FileUtil {
    /**
     * The largest video a page may upload: 200M.
     */
    public static final long MAX_UPLOAD_SIZE = 200L * 1024 * 1024;

    /**
     * The extension of the picked file, from its type, else from its name; "" when neither tells.
     */
    public static String getExtension(Context context, Uri uri) {
        String extension = null;
        // Only content: Uris have a MIME type to ask for. For other Uris, or when the type maps to
        // no extension, the suffix of the name is used. For example, "clip.MP4" gives "mp4", and a
        // name without a dot gives "".
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        if (extension == null) {
            String name = getName(context, uri);
            int dot = name == null ? -1 : name.lastIndexOf('.');
            extension = dot < 0 ? "" : name.substring(dot + 1);
        }
        return extension.toLowerCase();
    }

    public static boolean isOverSizeLimit(Context context, Uri uri) {
        // getSize returns 0 when the size cannot be read, so an unknown size never counts as over
        // the limit.
        return getSize(context, uri) > MAX_UPLOAD_SIZE;
    }

    /**
     * A copy of the picked content in the app's cache, or null when it cannot be read.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The current time in milliseconds names the copy when the picked name has no usable last
        // part.
        File file = new File(context.getCacheDir(), fileName(getName(context, uri), String.valueOf(System.currentTimeMillis())));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1. try-with-resources closes both
            // streams on every exit, including the early null return.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The last part of name, so that a file made with it stays in its folder; fallback when that
     * part is empty, "." or "..", or name is null.
     */
    public static String fileName(String name, String fallback) {
        // File.getName keeps what follows the last separator. For example, "../a/b.jpg" gives
        // "b.jpg", while "x/.." gives "..", which falls back.
        String last = name == null ? "" : new File(name).getName();
        return last.isEmpty() || last.equals(".") || last.equals("..") ? fallback : last;
    }

    public static String getName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for non-content Uris, and when the query throws or returns no row.
        return uri.getLastPathSegment();
    }

    public static long getSize(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
