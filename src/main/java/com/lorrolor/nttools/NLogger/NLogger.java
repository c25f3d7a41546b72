package com.lorrolor.nttools.NLogger;

import android.content.Context;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * The SDK's logger: hands every call on to com.orhanobut.logger.Logger. Without adapters (debug
 * off) nothing is printed.
 */
public final class NLogger {

    /** Application context, set by enableDebug(boolean, Context). */
    public static Context context;

    private NLogger() {
    }

    public static Printer t(String tag) {
        return Logger.t(tag);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void json(String json) {
        Logger.json(json);
    }

    public static void addLogAdapter(LogAdapter adapter) {
        Logger.addLogAdapter(adapter);
    }

    public static void clearLogAdapters() {
        Logger.clearLogAdapters();
    }
}
