package com.meltezo.adsdkgroup.utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler of the SDK's background I/O.
 */
public class RxSchedulers {

    public static Scheduler scheduler() {
        return Schedulers.io();
    }
}
