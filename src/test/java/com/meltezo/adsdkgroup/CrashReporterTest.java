package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meltezo.adsdkgroup.helper.CrashReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A crash is reported as an event hit before the crash library's own report. */
public class CrashReporterTest extends AdSdkTestBase {

    private JSONObject crash() {
        for (JSONObject e : server.events()) {
            if ("AppCrash".equals(e.optString("event"))) return e.optJSONObject("body");
        }
        return null;
    }

    @Test
    public void anUncaughtExceptionIsReportedAsACrashHit() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            CrashReporter.init((Application) RuntimeEnvironment.getApplication(), "bugly-app-id");
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            worker.join();
            waitUntil(() -> crash() != null);
            assertEquals("boom", crash().optString("element_name"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
