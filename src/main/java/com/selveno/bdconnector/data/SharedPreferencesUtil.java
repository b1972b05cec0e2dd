package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over named preference files, opened in private mode (0) through the application
 * context, so callers may pass any Context.
 */
public abstract class SharedPreferencesUtil {
    public static boolean getBoolean2(Context context, String str, String str2) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(str, 0);
        boolean z = sharedPreferences.getBoolean(str2, false);
        new StringBuilder().append("name: ").append(str).append(" tag: ").append(str2).append(" b: ").append(z);
        return z;
    }

    /**
     * Returns null when the key was never written; elements come back as Gson's generic types, not
     * the classes that were stored.
     */
    public static List getList(Context context, String str, String str2) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(str, 0);
        new ArrayList();
        String string = sharedPreferences.getString(str2, null);
        if (string == null) {
            return null;
        }
        return (List) new Gson().fromJson(string, new TypeToken<List<Object>>() {
        }.getType());
    }

    public static String getString2(Context context, String str, String str2) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(str, 0);
        return sharedPreferences.getString(str2, null);
    }

    public static void putBoolean(Context context, String str, String str2, boolean z) {
        new StringBuilder().append("name: ").append(str).append(" tag: ").append(str2).append(" b: ").append(z);
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(str, 0).edit();
        edit.putBoolean(str2, z);
        edit.commit();
    }

    /**
     * Editor.clear() is applied before removals at commit, so this empties the whole file named by
     * str, not only key str2.
     */
    public static void clearPreference(Context context, String str, String str2) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(str, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(str2);
        edit.clear();
        edit.commit();
    }

    /**
     * A null or empty list writes nothing and leaves any earlier value; apply() persists
     * asynchronously, unlike the commit() used elsewhere.
     */
    public static void putList(Context context, String str, List list, String str2) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(str, 0).edit();
        if (list != null && list.size() > 0) {
            edit.putString(str2, new Gson().toJson(list));
            edit.apply();
        }
    }

    /**
     * All entries are written in one commit, so readers never see only part of the map.
     */
    public static void putStrings(Context context, String str, Map<String, String> map) {
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(str, 0).edit();
        for (String str2 : map.keySet()) {
            edit.putString(str2, map.get(str2));
        }
        edit.commit();
    }
}
