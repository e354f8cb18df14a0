/*
 * Hands out AppSchedulers' main-thread scheduler under this class's name.
 */
package com.selsavex.zixun;

import io.reactivex.Scheduler;

public class MainThreadSchedulers {

    public static Scheduler mainThread() {
        return AppSchedulers.mainThread();
    }
}
