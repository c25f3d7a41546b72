package com.wj.yyrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.remote.request.RetrofitClient;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.appserver.AppServer;

/**
 * The app in its host for a test: the server stand-in on a free port of this machine, the
 * manifest's server settings pointed at it, and the statics a real process would start without
 * cleared.
 */
public class AppHost {

    public final AppServer server;
    public final Application app;

    public AppHost() throws Exception {
        this(0);
    }

    public AppHost(int port) throws Exception {
        server = new AppServer(port, AppServer.DATA_FILE).start();
        app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("net.apiBaseUrl", server.baseUrl());
        info.metaData.putString("net.sensorsServerUrl", server.baseUrl() + "sa");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        resetStatics();
    }

    public void stop() {
        server.stop();
    }

    private static void resetStatics() throws Exception {
        RetrofitClient.reset();
        set("com.wj.yyrs.session.AnalyticsSwitch", "initDone", false);
        set("com.wj.yyrs.data.AppSdkInit", "initialized", false);
        set("com.wj.yyrs.data.AppSdkInit", "lorrolorInitialized", false);
        set("com.sensorsdata.analytics.android.sdk.SensorsDataAPI", "instance", null);
        Field params = Class.forName("com.wj.yyrs.remote.request.CommonParams").getDeclaredField("params");
        params.setAccessible(true);
        synchronized (params.getDeclaringClass()) { // requests still running from the last test
            ((Map<?, ?>) params.get(null)).clear();
        }
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (with its clock) until the condition holds or 15 s have passed. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content view of the popup with that layout shown over the activity, or null. */
    public static View popup(Activity activity, int layoutRes) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("popup" + layoutRes);
        return fragment == null || !fragment.isAdded() ? null : fragment.getView();
    }

    public boolean requested(String path) {
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.startsWith(path)) return true;
            }
        }
        return false;
    }
}
