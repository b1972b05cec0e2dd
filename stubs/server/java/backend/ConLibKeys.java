package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.interfaces.RSAKey;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The backend's half of the RSA key pair that the app's RSAUtil uses (made by the build, key store
 * {@code -Dconlib.keyStore}, see stubs/native): it reads what the app encrypted with its public
 * key, and encrypts for the app what the app decrypts (a user's phone, a new password).
 * RSA/ECB/PKCS1Padding in blocks of the key size, Base64, as RSAUtil does.
 */
public class ConLibKeys {
    private static KeyStore.PrivateKeyEntry keys;

    public static synchronized KeyStore.PrivateKeyEntry keys() {
        if (keys == null) {
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(BackendServer.setting("conlib.keyStore"))) {
                    store.load(in, "backend".toCharArray());
                }
                keys = (KeyStore.PrivateKeyEntry) store.getEntry("conlib", new KeyStore.PasswordProtection("backend".toCharArray()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    /**
     * A query parameter's "+" arrives as a space once the URL is decoded.
     */
    public static String decrypt(String value) {
        byte[] data = Base64.getDecoder().decode(value.replace(' ', '+'));
        return new String(run(Cipher.DECRYPT_MODE, keys().getPrivateKey(), data), StandardCharsets.UTF_8);
    }

    public static String encrypt(String value) {
        if (value == null) return null;
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, keys().getCertificate().getPublicKey(), data));
    }

    public static byte[] run(int mode, Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, key);
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - (mode == Cipher.ENCRYPT_MODE ? 11 : 0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("not readable with the con-lib key: " + e);
        }
    }
}
