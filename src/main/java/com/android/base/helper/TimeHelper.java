package com.android.base.helper;

public class TimeHelper {

    /** A countdown rest as whole seconds, e.g. 15200 ms gives "15s". */
    public static String formatMillis(long millis) {
        return (millis / 1000) + "s";
    }
}
