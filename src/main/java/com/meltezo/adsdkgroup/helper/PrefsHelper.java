/*
 * Gives static access to the app's default SharedPreferences. init must be called with a context
 * before any getter or edit, because prefs is null until then. Each getter takes an optional
 * default as varargs and uses only its first element.
 */
package com.meltezo.adsdkgroup.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String... defaultValue) {
        // For a missing key, getString("k") returns null and getString("k", "x") returns "x".
        // Extra defaults are ignored.
        return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : null);
    }

    public static boolean getBoolean(String key, boolean... defaultValue) {
        return prefs.getBoolean(key, defaultValue.length > 0 ? defaultValue[0] : false);
    }

    public static int getInt(String key, int... defaultValue) {
        return prefs.getInt(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    public static long getLong(String key, long... defaultValue) {
        return prefs.getLong(key, defaultValue.length > 0 ? defaultValue[0] : 0);
    }

    public static SharedPreferences.Editor edit() {
        // Changes are saved only when the caller applies or commits the returned editor.
        return prefs.edit();
    }
}
