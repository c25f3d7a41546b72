package com.lorrolor.nttools.NLogger;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

/** Logcat adapter (com.orhanobut.logger.AndroidLogAdapter). */
public final class AndroidLogAdapter {

    private AndroidLogAdapter() {
    }

    public static LogAdapter getInstance(FormatStrategy strategy) {
        return new com.orhanobut.logger.AndroidLogAdapter(strategy);
    }
}
