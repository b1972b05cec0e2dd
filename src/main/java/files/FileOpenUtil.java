/*
 * Opens a file or content Uri in another app. openFile turns the File into a FileProvider Uri
 * under the authority processName + ".provider" and looks up the MIME type from its extension,
 * while openUri asks the ContentResolver for the type. Both end in view, which starts ACTION_VIEW.
 */
package files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import toast.ToastUtil;

/**
 * Opens a downloaded file in an app that views its type.
 */
public abstract class FileOpenUtil {

    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        view(context, uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
    }

    public static void openUri(Uri uri, Context context) {
        view(context, uri, context.getContentResolver().getType(uri));
    }

    public static void view(Context context, Uri uri, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // The read grant lets the receiving app open the provider Uri, and NEW_TASK lets a
        // non-activity context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }
}
