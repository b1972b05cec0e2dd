package download;

import android.content.Context;
import android.net.Uri;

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
            String name = Uri.parse(url).getLastPathSegment();
            File file = new File(directory, name == null ? "download" : name);
            if (!overwrite && file.exists()) {
                listener.onComplete(file);
                return;
            }
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onError("下载失败：" + response.code());
                    return;
                }
                long total = body.contentLength();
                listener.onFileSize(total);
                directory.mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        listener.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                    }
                }
                listener.onComplete(file);
            } catch (IOException e) {
                file.delete();
                listener.onError(e.getMessage());
            }
        }).start();
    }
}
