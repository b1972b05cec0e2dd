package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * The key that bdlive's native library "bdlivelib" would hide: the app's SignUtil.sign signs the
 * play-auth requests with it (HMAC-SHA256, hex) and the backend checks them. It is made on this
 * machine at the first use in the JVM, which runs both the app (under Robolectric, through the
 * stand-in in stubs/native) and the backend stand-in.
 */
public class BdliveKeys {
    private static SecretKey key;

    public static synchronized SecretKey key() {
        if (key == null) {
            try {
                key = KeyGenerator.getInstance("HmacSHA256").generateKey();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }

    public static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key());
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String text, String sign) {
        return sign != null && MessageDigest.isEqual(sign(text).getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8));
    }
}
