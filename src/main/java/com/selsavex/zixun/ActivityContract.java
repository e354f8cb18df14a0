package com.selsavex.zixun;

/**
 * Marks a screen that builds itself in the base screen's steps (layout, views, data), as the
 * strategy screen and its pages do.
 */
public interface ActivityContract {

    interface ActivityLifecycle {
    }
}
