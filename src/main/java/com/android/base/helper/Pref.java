package com.android.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.base.application.BaseApp;

/**
 * The app's SharedPreferences; Rememberable objects are stored as JSON under their key().
 */
public class Pref {

    public interface Rememberable {
        String key();
    }

    private static SharedPreferences prefs() {
        return BaseApp.instance().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /** The object stored under the class name, or null. */
    public static <T> T get(Class<T> clazz) {
        String json = prefs().getString(clazz.getName(), null);
        return json == null ? null : JsonHelper.gson().fromJson(json, clazz);
    }

    public static Rememberable remember(Rememberable object) {
        edit().putString(object.key(), JsonHelper.gson().toJson(object)).apply();
        return object;
    }
}
