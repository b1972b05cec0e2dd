/*
 * Computes a lowercase hex HMAC-SHA256 of a caller-built text, picking the key from NetConfig at
 * each call, so a sign-in or sign-out takes effect on the next request. Both key and text are
 * encoded as UTF-8 before hashing.
 */
package com.selveno.bdconnector.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.network.NetConfig;

/**
 * Request signature for the "sign" header: the hex HMAC-SHA256 of the text the caller built, keyed
 * by NetConfig's secret (the signed-in user's id), or by the app id while nobody is signed in.
 */
public class SignUtil {

    /**
     * @throws IllegalStateException when NetConfig holds neither key; the caller then sends no sign
     */
    public static String sign(String text) throws Exception {
        NetConfig config = NetConfig.getInstance();
        // TextUtils.isEmpty treats null and "" alike, so a null or empty secret falls back to the
        // app id; a non-empty secret always wins.
        String key = TextUtils.isEmpty(config.getSecret()) ? config.getAppId() : config.getSecret();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no key to sign with");
        }
        // A new Mac per call keeps calls on different threads from sharing Mac state.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as "ff"
            // rather than a sign-extended value; a 32-byte digest gives 64 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
