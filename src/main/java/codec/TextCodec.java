package codec;

import android.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks) for RSAUtil's keys and cipher text.
 */
public abstract class TextCodec {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
