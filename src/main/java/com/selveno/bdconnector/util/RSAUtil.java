/*
 * Encrypts and decrypts strings with RSA PKCS#1 padding, taking keys as text that TextCodec
 * decodes into X.509 public or PKCS#8 private key bytes. decrypt and encrypt fetch their key text
 * from the native library through getString with a fixed index. The WithKey variants parse the key
 * and return null on any failure, while the WithPrivateKey and WithPublicKey methods throw
 * RuntimeException. Both directions pass through processBlocks, so input longer than one RSA block
 * is handled.
 */
package com.selveno.bdconnector.util;

import codec.TextCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public abstract class RSAUtil {
    public static native String getString(int i);

    static {
        // Runs once when the class initializes; if the library is missing, class loading fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("con-lib");
    }

    public static String decrypt(String str) {
        return decryptWithKey(str, getString(666));
    }

    public static String decryptWithKey(String str, String str2) {
        // A null key returns null. Parse and cipher errors are printed and also return null, so
        // callers cannot tell the failure kinds apart.
        if (str2 == null) {
            return null;
        }
        try {
            return decryptWithPrivateKey(str, loadPrivateKey(str2));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Restores the key by moving the 64-char block at 768..832 back to offset (i % 12 + 1) * 64.
    public static String decryptShuffled(String str, String str2, int i) {
        // Key text shorter than 832 characters returns null; a null str2 throws
        // NullPointerException.
        if (str2.length() < 832) {
            return null;
        }
        // For i=5 the offset is (5%12+1)*64=384, giving chars 0..384, then 768..832, then
        // 384..768, then 832 onward. When i%12 is 11 the offset is 768 and the order is unchanged.
        // A negative i such as -2 gives -64, and substring throws.
        int i2 = (i % 12 + 1) * 64;
        return decryptWithKey(str, str2.substring(0, i2) + str2.substring(768, 832) + (str2.substring(i2, 768) + str2.substring(832)));
    }

    public static String encrypt(String str) {
        return encryptWithKey(str, getString(233));
    }

    public static String encryptWithKey(String str, String str2) {
        if (str2 == null) {
            return null;
        }
        try {
            return encryptWithPublicKey(str, loadPublicKey(str2));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RSAPrivateKey loadPrivateKey(String str) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(TextCodec.decode(str)));
    }

    public static RSAPublicKey loadPublicKey(String str) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(TextCodec.decode(str)));
    }

    public static String decryptWithPrivateKey(String str, RSAPrivateKey rSAPrivateKey) {
        try {
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, which processBlocks also checks to pick the chunk
            // size.
            instance.init(2, rSAPrivateKey);
            // The block size comes from the modulus bit length, and the decrypted bytes are read
            // as UTF-8.
            return new String(processBlocks(instance, 2, TextCodec.decode(str), rSAPrivateKey.getModulus().bitLength()), "UTF-8");
        } catch (Exception e) {
            // Any failure is rethrown unchecked, with the input string embedded in the message.
            throw new RuntimeException("\u89e3\u5bc6\u5b57\u7b26\u4e32[" + str + "]\u65f6\u9047\u5230\u5f02\u5e38", e);
        }
    }

    public static String encryptWithPublicKey(String str, RSAPublicKey rSAPublicKey) {
        try {
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, rSAPublicKey);
            return TextCodec.encode(processBlocks(instance, 1, str.getBytes("UTF-8"), rSAPublicKey.getModulus().bitLength()));
        } catch (Exception e) {
            throw new RuntimeException("\u52a0\u5bc6\u5b57\u7b26\u4e32[" + str + "]\u65f6\u9047\u5230\u5f02\u5e38", e);
        }
    }

    // Runs the cipher over the data in chunks that fit the key size (PKCS#1 padding takes 11 bytes when encrypting).
    public static byte[] processBlocks(Cipher cipher, int i, byte[] bArr, int i2) {
        int i3;
        byte[] doFinal;
        // A 2048-bit key gives chunks of 256 bytes for decryption and 245 bytes for encryption.
        if (i == 2) {
            i3 = i2 / 8;
        } else {
            i3 = (i2 / 8) - 11;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i4 = 0;
        try {
            int length = bArr.length;
            int i5 = 0;
            // For 600 bytes with chunk size 245, the chunks start at 0, 245 and 490, with sizes
            // 245, 245 and 110. Each chunk encrypts to 256 bytes, giving 768 in total. Empty input
            // skips the loop and returns an empty array.
            while (length > i4) {
                if (bArr.length - i4 > i3) {
                    doFinal = cipher.doFinal(bArr, i4, i3);
                } else {
                    doFinal = cipher.doFinal(bArr, i4, bArr.length - i4);
                }
                byteArrayOutputStream.write(doFinal, 0, doFinal.length);
                i5++;
                // The next offset is recomputed as chunk count times chunk size, not added on from
                // the previous offset.
                i4 = i5 * i3;
            }
        } catch (Exception e) {
            // The wrapped exception's message embeds the chunk size.
            throw new RuntimeException("\u52a0\u89e3\u5bc6\u9600\u503c\u4e3a[" + i3
                    + "]\u7684\u6570\u636e\u65f6\u53d1\u751f\u5f02\u5e38", e);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so ignoring the exception loses
            // nothing.
            byteArrayOutputStream.close();
        } catch (IOException e2) {
        }
        return byteArray;
    }
}
