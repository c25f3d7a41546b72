package com.wj.yyrs.config;

import android.os.Build;

/** App constants for the background init. */
public class AppConfig {

    public static final int INIT_JOB_ID = 1001;

    /** JobScheduler is there from API 21. */
    public static boolean canScheduleJob() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
