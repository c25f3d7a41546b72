package com.android.base.helper;

/** When the app's start-up work began (ms). */
public class LaunchTracker {
    public static long startTime;
}
