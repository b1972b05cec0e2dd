/*
 * Keeps the access token under "token" and the refresh token under "refresh" in the "token"
 * preference file, and keeps a debug flag in the "build" file. Both token getters turn a missing
 * value into an empty string. Login state is just whether the access token is non-empty.
 */
package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class TokenStore {
    public static String getRefreshToken(Context context) {
        String refreshToken = SharedPreferencesUtil.getString2(context.getApplicationContext(), "token", "refresh");
        if (refreshToken == null) {
            return "";
        }
        return refreshToken;
    }

    public static String getToken(Context context) {
        String token = SharedPreferencesUtil.getString2(context.getApplicationContext(), "token", "token");
        if (token == null) {
            return "";
        }
        return token;
    }

    public static boolean isDebug(Context context) {
        // Defaults to false when the flag was never set.
        return context.getApplicationContext().getSharedPreferences("build", Context.MODE_PRIVATE).getBoolean("debug", false);
    }

    public static boolean isLoggedIn(Context context) {
        // An empty string saved as the token also counts as logged out.
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void saveToken(String token, String refreshToken, Context context) {
        // Both tokens go through one putStrings commit, so they are written together; a null
        // argument removes that key.
        HashMap hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("refresh", refreshToken);
        SharedPreferencesUtil.putStrings(context.getApplicationContext(), "token", hashMap);
    }

    public static void setDebug(Context context, boolean debug) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("build", Context.MODE_PRIVATE).edit();
        edit.putBoolean("debug", debug);
        edit.commit();
    }

    public static void clearToken(Context context) {
        // clearPreference empties the whole "token" file, so this first call already removes both
        // tokens and the second finds the file empty.
        SharedPreferencesUtil.clearPreference(context.getApplicationContext(), "token", "refresh");
        SharedPreferencesUtil.clearPreference(context.getApplicationContext(), "token", "token");
    }
}
