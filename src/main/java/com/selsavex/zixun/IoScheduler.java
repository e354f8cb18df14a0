package com.selsavex.zixun;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The background scheduler remote calls run on.
 */
public class IoScheduler {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
