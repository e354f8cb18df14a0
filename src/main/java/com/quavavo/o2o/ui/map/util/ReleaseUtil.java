package com.quavavo.o2o.ui.map.util;

import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * Releases what a screen held when it is destroyed.
 */
public final class ReleaseUtil {

    /** Runs the release action; null is skipped. */
    public static void release(Action action) {
        if (action != null) {
            action.perform();
        }
    }
}
