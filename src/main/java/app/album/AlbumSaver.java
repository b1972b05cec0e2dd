/*
 * Saves a Bitmap as a JPEG at quality 50 under DCIM/<package name>, named by the current millis,
 * and reports success as a boolean. saveBitmapToAlbum chooses by SDK level. Below Android Q it
 * writes the file directly and asks MediaScanner to index it. From Q on it inserts a pending
 * MediaStore row built by buildImageValues, streams the JPEG into it, then clears the pending
 * flag. Only the MediaStore path shows toasts, and only the file path recycles the bitmap, so
 * after a pre-Q save the caller's bitmap can no longer be drawn.
 */
package app.album;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import toast.ToastUtil;

public abstract class AlbumSaver {
    
    /**
     * 保存图片到相册
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        // A null bitmap returns false before any path is tried, and no toast is shown.
        if (bitmap == null) {
            return false;
        }
        // Android Q以上使用MediaStore API
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveBitmapToFile(context, bitmap);
        } else {
            return saveBitmapViaMediaStore(context, bitmap);
        }
    }

    /**
     * Android Q 以上版本保存图片的方法
     */
    public static boolean saveBitmapViaMediaStore(Context context, Bitmap bitmap) {
        // Falls back to the internal images collection when external storage is not mounted.
        Uri collection = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        // The row is inserted with IS_PENDING set to 1, so it stays hidden from other apps until
        // the update below sets it to 0 after the bytes are written.
        ContentValues values = buildImageValues(context);
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return false;
        }
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
            ToastUtil.show("图片已保存到相册");
            // Success is set only after the pending flag has been cleared without an exception
            // being thrown.
            success = true;
        } catch (Exception e) {
            // On any exception the inserted row is deleted, so no pending entry is left behind,
            // and the method returns false.
            context.getContentResolver().delete(uri, null, null);
            ToastUtil.show("图片下载失败");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 保存图片到文件系统
     */
    public static boolean saveBitmapToFile(Context context, Bitmap bitmap) {
        // Builds the path DCIM/<package name>/<current millis>.jpg in the public DCIM directory.
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File destFile = new File(picDir, context.getPackageName()
                + File.separator + System.currentTimeMillis() + ".jpg");
        boolean compressSuccess = false;
        OutputStream outputStream = null;
        try {
            // The package folder is created on the first save; later saves reuse it.
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // The return value of compress becomes the result; an IOException leaves it false.
            compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            // The bitmap is recycled once it has been written, so the caller must not draw or save
            // it again.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan is requested whatever the write result was, and its callback is routed to
        // logSaveResult.
        MediaScannerConnection.scanFile(context,
                new String[]{destFile.getAbsolutePath()},
                new String[]{"image/*"},
                (path, uri) -> logSaveResult(path, uri));
        return compressSuccess;
    }

    public static void logSaveResult(String path, Uri uri) {
        StringBuilder loggerBuffer = new StringBuilder();
        loggerBuffer.append("saveImgToAlbum: ").append(path).append(" ").append(uri);
    }

    /**
     * 构建图片内容值
     */
    public static ContentValues buildImageValues(Context context) {
        // RELATIVE_PATH and IS_PENDING are columns added in Android Q, which matches this builder
        // being called only from the Q-and-later branch.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        return values;
    }
}
