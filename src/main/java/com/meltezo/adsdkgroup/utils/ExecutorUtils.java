/*
 * Provides two shared background runners: one looper thread, started when the class loads, that
 * runs posted tasks one at a time in posting order, and a bounded thread pool exposed as a public
 * field. It also counts CPU cores by listing kernel sysfs entries.
 */
package com.meltezo.adsdkgroup.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtils {

    private static Handler handler;

    static {
        HandlerThread hT = new HandlerThread("SensorHit-Handler-Thread");
        hT.start();
        handler = new Handler(hT.getLooper());
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static ThreadPoolExecutor executor;

    private static AtomicInteger threadCount = new AtomicInteger(0);

    static {
        getCpuCount();
        // Keeps 3 core threads and grows toward 8 only once the 256-slot queue is full. Extra
        // threads idle out after 10 seconds. With 8 busy and the queue full, the default policy
        // rejects new work with an exception.
        executor = new ThreadPoolExecutor(3, 8, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(256), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                // Names run "Background## 0", "Background## 1" and so on. Daemon threads do not
                // keep the JVM alive.
                thread.setName("Background## " + threadCount.getAndIncrement());
                return thread;
            }
        });
    }

    /**
     * Returns 1 on API 10 and below. Otherwise it counts matching entries, and returns -1 when
     * listing fails, including when listFiles yields null and reading its length throws.
     */
    public static int getCpuCount() {
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        } else {
            try {
                return new File("/sys/devices/system/cpu/").listFiles(cpuFilter).length;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    private static final FileFilter cpuFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {

            String path = pathname != null ? pathname.getName() : null;

            // Accepts "cpu" followed only by digits: "cpu0" and "cpu12" pass, "cpufreq" fails at
            // its fourth character.
            if (path != null && path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
}
