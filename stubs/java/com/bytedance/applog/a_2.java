// Stand-in for the obfuscated AppLog entry point (Volcengine applog SDK, not served). Device
// registration is a service: the stand-in registers locally, keeping a device id and an install
// id in the app's SharedPreferences, and tells the observers on the main thread.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {

    private static final List<b_2> observers = new ArrayList<>();
    private static String deviceId;
    private static String installId;

    /** init */
    public static synchronized void a(Context context, k config) {
        SharedPreferences prefs = context.getSharedPreferences("applog_standin", Context.MODE_PRIVATE);
        deviceId = prefs.getString("did", null);
        if (deviceId == null) {
            deviceId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("did", deviceId).apply();
        }
        installId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
        if (config.logger != null) config.logger.log("registered " + config.appId + "/" + config.channel, null);
        new Handler(Looper.getMainLooper()).post(a_2::notifyRegistered);
    }

    /** add a data observer; one added after registration hears it at once */
    public static synchronized void a(b_2 observer) {
        observers.add(observer);
        if (deviceId != null) {
            new Handler(Looper.getMainLooper()).post(() -> observer.a(deviceId, installId, ""));
        }
    }

    private static void notifyRegistered() {
        List<b_2> copy;
        synchronized (a_2.class) {
            copy = new ArrayList<>(observers);
        }
        for (b_2 observer : copy) observer.a(deviceId, installId, "");
    }
}
