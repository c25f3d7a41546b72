package com.wj.yyrs.session;

import android.os.CountDownTimer;

/** Timers of the app's pages. */
public class TimerUtils {

    /** Stops a countdown; null is ignored. */
    public static void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
