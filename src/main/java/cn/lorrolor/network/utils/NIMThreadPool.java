package cn.lorrolor.network.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One thread for the IM link's callbacks, so inbound messages keep their order. */
public class NIMThreadPool {

    private static final NIMThreadPool INSTANCE = new NIMThreadPool();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public static NIMThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThread() {
        return thread;
    }
}
