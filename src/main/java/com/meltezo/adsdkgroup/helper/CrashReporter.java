/*
 * Sets up crash reporting with the Bugly CrashReport library for the given app id. On each crash
 * the callback first sends an SdkHit crash event, and then the library reports the crash, to a
 * server named in the app's manifest meta-data if one is set.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meltezo.adsdkgroup.hit.SdkHit;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReporter {

    public static void init(Application application, String bgAppId) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // Forwards only the message and the crash type. The returned map is left empty, so
                // no extra key-value pairs are attached.
                SdkHit.appCrash(errorMessage, crashType);
                Map<String, String> result = new LinkedHashMap<String, String>();
                return result;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                // A fixed marker string is sent as the extra data. If the encoding fails, null is
                // returned and no extra bytes are attached.
                String extraInfo = "Extra data.";
                try {
                    return extraInfo.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        try {
            // the crash server is a setting: meta-data bugly.serverUrl points it at this machine
            Bundle meta = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Without the meta-data entry, or when the package lookup throws, the library's
            // default server stays in use.
            if (meta != null && meta.getString("bugly.serverUrl") != null) {
                CrashReport.setServerUrl(meta.getString("bugly.serverUrl"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Runs last, so the strategy with its callback and any server override are set before
        // reporting starts.
        CrashReport.initCrashReport(application, bgAppId, false, strategy);
    }
}
