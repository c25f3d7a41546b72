package com.android.base.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background pool. */
public class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
