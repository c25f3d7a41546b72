package com.wj.yyrs.utils;

import com.tencent.bugly.crashreport.CrashReport;

/** Reports a caught exception to the crash reporter. */
public class ErrorReporter {

    public static void report(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
