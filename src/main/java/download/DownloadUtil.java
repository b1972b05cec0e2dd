/*
 * Two ways of saving media. download resolves a public folder from its name and passes the URL to
 * Downloader, which fetches it on its own thread and reports through the listener. saveBitmap
 * works synchronously on the caller's thread: it creates a MediaStore image entry and writes the
 * compressed picture into it.
 */
package download;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

/**
 * Saves pictures and videos for the user: a URL downloaded into a public folder (Pictures,
 * Downloads ...) through Downloader, or a decoded picture written to the gallery.
 */
public class DownloadUtil {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static DownloadUtil instance;

    public final Context context;

    public static synchronized DownloadUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton does not keep an activity alive.
            instance = new DownloadUtil(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadUtil(Context context) {
        this.context = context;
    }

    /**
     * @param directoryType one of Environment's DIRECTORY_ names
     */
    public void download(String url, Context context, String directoryType, DownloadListener listener) {
        File directory = Environment.getExternalStoragePublicDirectory(directoryType);
        // overwrite is true, so a file with the same name in that folder is replaced rather than
        // reported as done.
        Downloader.getInstance(context).download(url, directory, true, listener);
    }

    /**
     * @param type what is downloaded ("1" a video); the folder alone decides where it goes
     */
    public void download(String url, String type, Context context, String directoryType, DownloadListener listener) {
        download(url, context, directoryType, listener);
    }

    /**
     * Writes the picture to the gallery under the name; null when it can't be written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // PNG is labelled image/png; every other format, such as JPEG or WEBP, is labelled
        // image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        // The resolver gives null when the entry can't be created, which ends here with null.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Quality 100 is the highest setting; compress returning false, or no stream, means
            // nothing usable was written.
            if (out == null || !bitmap.compress(format, 100, out)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return uri;
    }
}
