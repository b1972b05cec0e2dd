/*
 * Reads and writes values in named private preference files, reopening the file through the
 * application context and taking a fresh editor on each call. Lists are stored as Gson JSON
 * strings and read back as List<Object>. putBoolean, putStrings and clearPreference write with
 * commit, which blocks until the file is written. putList writes with apply, which queues the
 * write instead.
 */
package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Static helpers over named preference files, opened in private mode through the application
 * context, so callers may pass any Context.
 */
public abstract class SharedPreferencesUtil {
    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBoolean2(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static List getList(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key, null);
        // A missing key returns null rather than an empty list, so callers must check for null.
        if (json == null) {
            return null;
        }
        // With List<Object> as the target type, Gson picks element types itself, so stored objects
        // come back as maps rather than their original class.
        return new Gson().fromJson(json, new TypeToken<List<Object>>() {
        }.getType());
    }

    public static String getString2(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns null when the key is absent; TokenStore turns that null into an empty string.
        return sharedPreferences.getString(key, null);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, and its boolean success result is discarded.
        edit.commit();
    }

    /**
     * Editor.clear() is applied before removals at commit, so this empties the whole file named by
     * fileName, not only the given key.
     */
    public static void clearPreference(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.clear();
        edit.commit();
    }

    public static void putList(Context context, String fileName, List list, String key) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null or empty list writes nothing, so any list stored earlier under the key stays as
        // it was.
        if (list != null && list.size() > 0) {
            edit.putString(key, new Gson().toJson(list));
            edit.apply();
        }
    }

    public static void putStrings(Context context, String fileName, Map<String, String> map) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // All entries go through one editor, so they land in a single commit; a null map throws
        // NullPointerException, and a null value removes that key.
        for (String key : map.keySet()) {
            edit.putString(key, map.get(key));
        }
        edit.commit();
    }
}
