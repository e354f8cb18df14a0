/*
 * Logging under a caller-given tag. Debug and info lines are written only while
 * AppLogger.enabled() is true; warnings and errors are always written. Each message goes through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.selsavex.zixun;

import android.util.Log;

/**
 * Tagged debug log of the app; quiet unless debugging (see AppLogger).
 */
public class AppLogger2 {

    public static void log(String tag, String message) {
        if (AppLogger.enabled()) Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        if (AppLogger.enabled()) Log.d(tag, String.valueOf(message), throwable);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        if (AppLogger.enabled()) Log.i(tag, String.valueOf(message));
    }

    /**
     * Not gated, like error and both logError overloads: warnings always reach the log.
     */
    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    /**
     * The throwable's stack trace is appended to the log entry.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
