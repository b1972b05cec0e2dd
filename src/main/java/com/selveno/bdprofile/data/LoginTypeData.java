/*
 * Stores one LoginType as Gson JSON under a single key of a private preferences file and reads it
 * back on demand.
 */
package com.selveno.bdprofile.data;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.bdprofile.entity.LoginType;

/**
 * 缓存服务器配置，下次启动时先用缓存
 */
public abstract class LoginTypeData {

    /**
     * Returns null until saveLoginType has stored a config.
     */
    public static LoginType getLoginType(Context context) {
        String json = context.getApplicationContext().getSharedPreferences("loginType", Context.MODE_PRIVATE).getString("data", null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, LoginType.class);
    }

    public static void saveLoginType(Context context, LoginType loginType) {
        // commit writes synchronously, so a getLoginType call right after this sees the new value.
        // Each save replaces the previous config.
        context.getApplicationContext().getSharedPreferences("loginType", Context.MODE_PRIVATE).edit()
                .putString("data", new Gson().toJson(loginType)).commit();
    }
}
