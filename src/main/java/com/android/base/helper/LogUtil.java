package com.android.base.helper;

import android.util.Log;

/**
 * Debug log; quiet until the app switches it on.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(Object... parts) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        Log.d(TAG, sb.toString());
    }

    public static void debug(Object... parts) {
        log(parts);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
