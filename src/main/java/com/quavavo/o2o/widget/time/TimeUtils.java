package com.quavavo.o2o.widget.time;

import android.app.Activity;

/**
 * Screen measures for the picker popups.
 */
public class TimeUtils {
    private final Activity activity;

    public TimeUtils(Activity activity) {
        this.activity = activity;
    }

    /** Width of the screen in pixels. */
    public int getWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
