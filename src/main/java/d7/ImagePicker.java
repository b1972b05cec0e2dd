/*
 * Builds and fires the three picture intents with startActivityForResult, each under its own
 * request code. Each intent adds the URI grants the other app needs to read the source or write
 * the output.
 */
package d7;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the system's photo screens for a result: the gallery (39171), the camera into a given Uri
 * (39169) and the crop screen into a given Uri (39170); the caller's onActivityResult takes the
 * answers under these codes.
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 39169;
    public static final int REQUEST_CUT = 39170;
    public static final int REQUEST_GALLERY = 39171;

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void openCamera(Uri output, Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The camera app writes into output, which may be a content Uri it has no other right to;
        // the picture is then read from output, not from the returned Intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Crops source to the width:height ratio and size given, into output.
     */
    public static void cropImage(Uri source, Uri output, Activity activity, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Ratio and pixel size both come from width and height: 300 and 200 ask for a 3:2 crop
        // saved at 300×200.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false, the crop result goes to the output Uri rather than as a bitmap
        // inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CUT);
    }
}
