/*
 * getVideoCover reads a frame with MediaMetadataRetriever, compresses it at JPEG quality 85 into a
 * new cache file and returns that file's Uri, turning any exception into null.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 从视频取第一帧作封面，存为缓存目录里的 JPEG；取不到时为 null。
 */
public class FileUriUtil {

    public static Uri getVideoCover(Context context, Uri video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, video);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return null;
            // The millisecond timestamp gives each cover its own name; nothing here deletes these
            // files.
            File file = new File(context.getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released in finally, even after a failure or the early null return.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
