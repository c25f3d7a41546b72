/*
 * Thin wrapper over one named SharedPreferences file, opened in private mode, for string and
 * boolean values.
 */
package cn.lorrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LorrolorSharePreference {
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    public static String spname_heyper_snap="heyper_snap";
    public LorrolorSharePreference(Context context, String name) {
        // A null context throws here, unlike LorrolorSPHelper, which tolerates it.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // A fresh editor for each write; apply() queues the disk write asynchronously, while the
        // next get sees the in-memory value at once.
        editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // Returns null, not an empty string, when the key is absent.
        return sp.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }




}
