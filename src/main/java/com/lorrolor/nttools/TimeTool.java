package com.lorrolor.nttools;

import java.util.Locale;

/** Times as the chat window shows them. */
public class TimeTool {

    /** Seconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String getTimeStrBySecond(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
