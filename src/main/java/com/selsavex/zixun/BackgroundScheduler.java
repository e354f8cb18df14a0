/*
 * Gives IoScheduler.io() under this class's name, for background work.
 */
package com.selsavex.zixun;

import io.reactivex.Scheduler;

public class BackgroundScheduler {

    public static Scheduler get() {
        return IoScheduler.io();
    }
}
