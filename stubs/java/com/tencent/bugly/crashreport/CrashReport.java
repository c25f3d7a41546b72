// Stand-in for Tencent Bugly's CrashReport (crash reporting service, not served): logs reports.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable e) {
        Log.w("CrashReport", "caught exception reported", e);
    }
}
