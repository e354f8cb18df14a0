/*
 * Gives RxJava's Android main-thread scheduler under three names, for observeOn before results
 * touch views.
 */
package com.selsavex.zixun;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main-thread scheduler, where results reach the screens.
 */
public class AppSchedulers {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler main() {
        return mainThread();
    }

    public static Scheduler get() {
        return mainThread();
    }
}
