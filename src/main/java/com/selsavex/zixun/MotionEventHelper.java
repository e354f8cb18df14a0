package com.selsavex.zixun;

import android.view.MotionEvent;

/**
 * Reads a touch event's action without its pointer index.
 */
public class MotionEventHelper {

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
