package com.meltezo.adsdkgroup.utils;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's background pool (cache loads): ExecutorUtils' pool under the name the cache uses.
 */
public class ThreadPoolHelper {

    private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

    public static ThreadPoolHelper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return ExecutorUtils.executor;
    }
}
