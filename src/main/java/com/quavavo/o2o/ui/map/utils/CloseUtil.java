package com.quavavo.o2o.ui.map.utils;

/**
 * Destroys an {@link IDestory}; null is skipped.
 */
public final class CloseUtil {

    public static void onDestory(IDestory destory) {
        if (destory != null) {
            destory.onDestory();
        }
    }
}
