package com.lorrolor.nttools;

import android.os.Handler;
import android.os.Looper;

/**
 * One timer of the chat window; every callback comes on the main thread, and a timer runs one
 * task at a time (starting a task cancels the one before).
 */
public class XNTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    /** Calls the listener once, ms after the last call (a new call restarts the wait). */
    public void doLastTimeEnd(long ms, final OnTimeEndListener listener) {
        doTimeEnd(ms, listener);
    }

    /** Calls the listener once, after ms. */
    public void doTimeEnd(long ms, final OnTimeEndListener listener) {
        cancel();
        task = new Runnable() {
            @Override
            public void run() {
                task = null;
                listener.onTimeEnd();
            }
        };
        handler.postDelayed(task, ms);
    }

    /** Calls the listener with 1, 2, ... up to count, one call every intervalMs. */
    public void intervalTimeEnd(final int intervalMs, final int count, final OnIntervalTimeEndListener listener) {
        cancel();
        task = new Runnable() {
            private int value;

            @Override
            public void run() {
                value++;
                listener.OnIntervalTimeEnd(value);
                if (value < count && task == this) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        };
        if (count > 0) {
            handler.postDelayed(task, intervalMs);
        }
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    public interface OnTimeEndListener {
        void onTimeEnd();
    }

    public interface OnIntervalTimeEndListener {
        void OnIntervalTimeEnd(int value);
    }
}
