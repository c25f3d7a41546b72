package com.lorrolor.nttools.NLogger;

/** Where a formatted log line goes (com.orhanobut.logger.LogStrategy). */
public interface LogStrategy extends com.orhanobut.logger.LogStrategy {
}
