/*
 * Static Base64 conversions using NO_WRAP, so encode never inserts line breaks and
 * decode(encode(x)) gives back x.
 */
package codec;

import android.util.Base64;

/**
 * Binary data as text: Base64 without line breaks, e.g. the keys and ciphertexts of RSAUtil.
 */
public final class TextCodec {

    /**
     * No instances are made; the class only holds static helpers.
     */
    private TextCodec() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
