/*
 * Passes the accelerometer's x and y readings to a RecordDirectionHelper on every sensor change.
 */
package com.selsavex.zixun;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands the accelerometer's readings to a RecordDirectionHelper.
 */
public class OrientationListener implements SensorEventListener {
    private final RecordDirectionHelper helper;

    public OrientationListener(RecordDirectionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only values[0] and values[1] (the x and y axes) are passed on; the z value is dropped.
        helper.onAcceleration(event.values[0], event.values[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
