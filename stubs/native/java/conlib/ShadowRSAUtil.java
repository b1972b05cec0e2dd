package conlib;

import com.selveno.bdconnector.util.RSAUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "con-lib" behind RSAUtil.getString, which hides the app's RSA
 * keys. It hands out a key pair that the build made on this machine (keytool, key store
 * {@code -Dconlib.keyStore}, password "backend", alias "conlib"): index 233 the public key
 * (X.509, Base64), index 666 the private key (PKCS#8, Base64). The backend stand-in reads the same
 * key store for its half. Robolectric runs it in place of the native method (robolectric.properties).
 */
@Implements(RSAUtil.class)
public class ShadowRSAUtil {
    private static KeyStore.PrivateKeyEntry keys;

    @Implementation
    protected static String getString(int index) {
        try {
            KeyStore.PrivateKeyEntry entry = load();
            if (index == 233) {
                return Base64.getEncoder().encodeToString(entry.getCertificate().getPublicKey().getEncoded());
            }
            if (index == 666) {
                return Base64.getEncoder().encodeToString(entry.getPrivateKey().getEncoded());
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("con-lib stand-in: no key pair, see README", e);
        }
    }

    public static synchronized KeyStore.PrivateKeyEntry load() throws Exception {
        if (keys == null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("conlib.keyStore"))) {
                store.load(in, "backend".toCharArray());
            }
            keys = (KeyStore.PrivateKeyEntry) store.getEntry("conlib", new KeyStore.PasswordProtection("backend".toCharArray()));
        }
        return keys;
    }
}
