/*
 * Gives IoScheduler.io() under this class's name, for background work.
 */
package com.selsavex.zixun;

import io.reactivex.Scheduler;

public class BackgroundSchedulers {

    public static Scheduler io() {
        return IoScheduler.io();
    }
}
