/*
 * Waits on an object's monitor for at most 10 ms, ignoring interruption, and wakes all threads
 * waiting on it; callers must already hold that object's monitor.
 */
package com.selsavex.qopen.api;

public class SyncUtil {

    public static void safeWait(Object o) {
        try {
            o.wait(10);
        } catch (InterruptedException ignore) {
        }
    }

    public static void safeNotifyAll(Object o) {
        o.notifyAll();
    }
}
