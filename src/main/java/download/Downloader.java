/*
 * Downloads over OkHttp on a fresh thread per call and reports through DownloadListener from that
 * thread. The File variant writes into a given folder using a name taken from the URL. The named
 * variant writes into a public folder: through MediaStore from Android 10, directly into the
 * folder before that. Both stream 8 KiB chunks and report progress after each one, and on an
 * IOException they delete whatever was written. saveBitmap, collection and values are static;
 * collection and values also pick the MediaStore table and columns for the named download.
 */
package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a folder on a background thread, e.g. the APK of a new version, named
 * after the last path segment of the URL.
 */
public class Downloader {
    /**
     * One shared instance; its single OkHttpClient is reused by every download so connections can
     * be shared.
     */
    public static Downloader instance;
    public final OkHttpClient client = new OkHttpClient();

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * @param overwrite false keeps an existing file of that name and reports it complete at once
     */
    public void download(String url, File directory, boolean overwrite, DownloadListener listener) {
        new Thread(() -> {
            // The name is the URL's last path segment passed through FileUtil.fileName, e.g.
            // .../app-2.apk gives a file based on app-2.apk.
            File file = new File(directory, FileUtil.fileName(Uri.parse(url).getLastPathSegment(), "download"));
            if (!overwrite && file.exists()) {
                // Reported complete with the existing file without any network call and without
                // onStart.
                listener.onComplete(file);
                return;
            }
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // An HTTP failure reports its status code, e.g. a 404 gives the message ending
                    // in 404.
                    listener.onError("下载失败：" + response.code());
                    return;
                }
                // -1 when the server sends no length; it is passed to the listener unchanged.
                long total = body.contentLength();
                listener.onStart(total);
                // Created only after a good response, so a failed request leaves no empty folders.
                directory.mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Guarded so an unknown length gives 0 rather than a division by -1; e.g.
                        // 3 MiB of 12 MiB gives 25.
                        listener.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                    }
                }
                listener.onComplete(file);
            } catch (IOException e) {
                // Removes a partial file so a later non-overwriting call does not mistake it for a
                // finished download.
                file.delete();
                listener.onError(e.getMessage());
            }
        }).start();
    }

    /**
     * Into the public folder dirType (Environment.DIRECTORY_*) as fileName, e.g. a file a web page
     * offers: from Android 10 a MediaStore entry, whose Uri is the result, before that a File.
     */
    public void download(String url, String fileName, Context context, String dirType, DownloadListener listener) {
        // Unlike the other download, there is no check for an existing file: every call fetches
        // again.
        new Thread(() -> {
            ContentResolver resolver = context.getContentResolver();
            Uri entry = null;
            File file = null;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onError("下载失败：" + response.code());
                    return;
                }
                long total = body.contentLength();
                listener.onStart(total);
                OutputStream out;
                // From Android 10, apps write to shared folders through MediaStore; the entry's
                // place comes from RELATIVE_PATH in values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    entry = resolver.insert(collection(dirType), values(fileName, dirType));
                    // Either a failed insert or a stream the resolver can't open leaves out null.
                    out = entry == null ? null : resolver.openOutputStream(entry);
                } else {
                    File directory = Environment.getExternalStoragePublicDirectory(dirType);
                    directory.mkdirs();
                    file = new File(directory, fileName);
                    out = new FileOutputStream(file);
                }
                // This error has no status code because the response itself was fine.
                if (out == null) {
                    listener.onError("下载失败");
                    return;
                }
                // The stream from either branch is closed after the copy through
                // try-with-resources.
                try (InputStream in = body.byteStream(); OutputStream output = out) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        done += read;
                        listener.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                    }
                }
                // Android 10 and later report the entry's Uri, earlier versions the File; the
                // listener must accept both.
                listener.onComplete(entry != null ? entry : file);
            } catch (IOException e) {
                if (entry != null) {
                    // The half-written MediaStore entry is removed, like the partial file in the
                    // other branch.
                    resolver.delete(entry, null, null);
                } else if (file != null) {
                    file.delete();
                }
                listener.onError(e.getMessage());
            }
        }).start();
    }

    /**
     * Saves the bitmap into Pictures as fileName; null when it could not be written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        ContentResolver resolver = context.getContentResolver();
        // Always the Images table, with Pictures as the relative path on Android 10 and later.
        Uri entry = resolver.insert(collection(Environment.DIRECTORY_PICTURES), values(fileName, Environment.DIRECTORY_PICTURES));
        if (entry == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(entry)) {
            // Quality 100; entry is returned only after a successful write.
            if (out != null && bitmap.compress(format, 100, out)) {
                return entry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any failure gets here, so no empty entry stays in the gallery.
        resolver.delete(entry, null, null);
        return null;
    }

    /**
     * Pictures go to the Images table. Anything else goes to Downloads from Android 10, which is
     * where that table exists, and to the general external Files table before that.
     */
    public static Uri collection(String dirType) {
        if (Environment.DIRECTORY_PICTURES.equals(dirType)) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
    }

    public static ContentValues values(String fileName, String dirType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type comes from the name's extension, e.g. report.pdf gives the extension pdf
        // and its registered type; an unknown extension gets octet-stream.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime == null ? "application/octet-stream" : mime);
        // RELATIVE_PATH exists only from Android 10, so earlier versions leave it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType);
        }
        return values;
    }
}
