/*
 * Writes debug and info lines under the tag zixun only while enabled() is true. Errors are always
 * written.
 */
package com.selsavex.zixun;

import android.util.Log;

/**
 * Debug log of the app; quiet unless setDebug(true) or MyApp.debugMode.
 */
public class AppLogger {

    private static final String TAG = "zixun";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    /**
     * True when setDebug(true) was called or MyApp.debugMode is set; AppLogger2 checks this too.
     */
    static boolean enabled() {
        return debug || MyApp.debugMode;
    }

    public static void log(String message) {
        if (enabled()) Log.d(TAG, message);
    }

    public static void d(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String message) {
        if (enabled()) Log.i(TAG, message);
    }

    /**
     * This is not gated by enabled(), so errors are logged in every build.
     */
    public static void error(String message) {
        Log.e(TAG, message);
    }
}
