/*
 * Caches remote videos on disk, each under a file name derived from the MD5 of its URL.
 * getInstance builds one shared manager from the application context. Its Proxy returns a local
 * file URI when the download is already complete. Otherwise it returns the URL unchanged and
 * starts a background thread that writes to a .part file and renames it into place. The loading
 * set, guarded by the Proxy's monitor, keeps two threads from fetching the same URL at once.
 */
package media;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps played videos in the app's cache folder: the proxy hands out the cached file of a URL once
 * it is there, and otherwise the URL itself while it fetches the file for the next time.
 */
public class VideoCacheManager {
    public static VideoCacheManager instance;

    public final Proxy proxy;

    public VideoCacheManager(Context context) {
        proxy = new Proxy(new File(context.getCacheDir(), "video-cache"));
    }

    public static synchronized VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton never keeps an activity alive; the
            // folder is video-cache under the app cache dir.
            instance = new VideoCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public static class Proxy {
        public final File folder;
        public final Set<String> loading = new HashSet<>();

        public Proxy(File folder) {
            this.folder = folder;
        }

        public String getProxyUrl(String url) {
            // Values that are not http(s), such as null or file and content URIs, pass through
            // untouched; "https" also starts with "http".
            if (url == null || !url.startsWith("http")) {
                return url;
            }
            File file = new File(folder, name(url));
            // A file under the final name only comes from the rename in fetch, so a download still
            // written as .part is never handed out.
            if (file.exists()) {
                return Uri.fromFile(file).toString();
            }
            // The first play streams from the network; the download only benefits later calls.
            fetch(url, file);
            return url;
        }

        public synchronized void fetch(final String url, final File file) {
            // add returns false while the URL is already being fetched, so repeated calls start at
            // most one thread per URL at a time.
            if (!loading.add(url)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writing to a .part name keeps getProxyUrl from treating an incomplete file
                    // as cached.
                    File part = new File(folder, file.getName() + ".part");
                    folder.mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        // On any error the partial file is removed, so the rename below has
                        // nothing to move and the URL stays uncached.
                        part.delete();
                    }
                    part.renameTo(file);
                    // Removing under the Proxy monitor pairs with the synchronized fetch, so a
                    // later call can start a fresh download, e.g. after a failure.
                    synchronized (Proxy.this) {
                        loading.remove(url);
                    }
                }
            }).start();
        }

        /**
         * Gives 32 lowercase hex characters from the 16-byte digest, each byte printed unsigned:
         * byte -1 gives "ff" and 10 gives "0a". If the digest or encoding is unavailable, the
         * decimal String.hashCode is used instead.
         */
        public static String name(String url) {
            try {
                StringBuilder name = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                    name.append(String.format("%02x", b));
                }
                return name.toString();
            } catch (Exception e) {
                return String.valueOf(url.hashCode());
            }
        }
    }
}
