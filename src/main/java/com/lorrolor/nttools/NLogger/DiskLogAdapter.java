package com.lorrolor.nttools.NLogger;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

/** Disk (CSV) adapter (com.orhanobut.logger.DiskLogAdapter). */
public final class DiskLogAdapter {

    private DiskLogAdapter() {
    }

    public static LogAdapter getInstance(FormatStrategy strategy) {
        return new com.orhanobut.logger.DiskLogAdapter(strategy);
    }
}
