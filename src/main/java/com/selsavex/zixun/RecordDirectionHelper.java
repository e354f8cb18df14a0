package com.selsavex.zixun;

import android.content.Context;

/**
 * Which way up the phone is held while a video is recorded, from the accelerometer that
 * OrientationListener feeds in. The direction counts the quarter turns, clockwise, that bring a
 * picture taken that way upright: 1 (90°), 2 (180°), 3 (270°), 4 upright (no turn).
 */
public class RecordDirectionHelper {
    public static final int DIRECTION_UPRIGHT = 4;

    private int direction = DIRECTION_UPRIGHT;

    public RecordDirectionHelper(Context context) {
    }

    /** x and y are the accelerometer's readings along the screen's width and height. */
    public void onAcceleration(float x, float y) {
        if (Math.abs(y) >= Math.abs(x)) {
            direction = y >= 0 ? DIRECTION_UPRIGHT : 2;
        } else {
            // Top of the phone turned to the left (x > 0) or to the right (x < 0).
            direction = x > 0 ? 3 : 1;
        }
    }

    public int getDirection() {
        return direction;
    }
}
