/*
 * Turns base64 text into a Bitmap using android.util.Base64 and BitmapFactory.
 */
package codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Pictures sent inline as base64 text, as in data:image URLs.
 */
public abstract class Base64Util {

    /**
     * The picture the text encodes, or null when it is no picture.
     */
    public static Bitmap decodeBitmap(String base64) {
        try {
            // Malformed base64 makes decode throw IllegalArgumentException, which is caught and
            // returns null. Bytes that are no image make decodeByteArray itself return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
