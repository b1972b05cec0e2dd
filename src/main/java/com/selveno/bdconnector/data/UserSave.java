/*
 * Stores the current User as Gson JSON under "data" in the "user" preference file and keeps the
 * network configuration's secret in step with it. Saving sets the secret to the user's id, and
 * clearing sets it to null.
 */
package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.NetConfig;

import com.selveno.bdconnector.entity.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class UserSave {
    public static User getUser(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", null);
        // With no saved user this returns null, which callers must handle.
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<User>() {
        }.getType());
    }

    public static void saveUser(Context context, User user) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        edit.putString("data", new Gson().toJson(user));
        edit.commit();
        // This runs after commit, so the file already holds the user; a null user is stored as the
        // JSON text null and then throws NullPointerException here.
        NetConfig.getInstance().setSecret(user.getId());
    }

    public static void clearUser(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("data");
        edit.clear();
        edit.commit();
        // The secret is reset only after the file is cleared.
        NetConfig.getInstance().setSecret(null);
    }
}
