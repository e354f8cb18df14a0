/*
 * Static logger with android.util.Log's method names. Every call at or above LogLevel is printed
 * to logcat, then sent on to Logger by level. The return value is Logger's, or 0 when the record
 * is dropped.
 */
package com.quavavo.o2o.common.log;

/**
 * Log: the older static logger, kept for its callers. Writes to logcat and hands each record at
 * or above LogLevel on to Logger's appenders.
 */
@LogExcluded
public final class Log {

    /** Records below this android.util.Log level are dropped. */
    public static int LogLevel = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void addWriter(Logger.Appender writer) {
        Logger.addAppender(writer);
    }

    public static String getStackTraceString(Throwable tr) {
        return Logger.getStackTraceString(tr);
    }

    public static int v(String tag, String msg) {
        return println(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return println(android.util.Log.VERBOSE, tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return println(android.util.Log.DEBUG, tag, msg, null);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return println(android.util.Log.INFO, tag, msg, null);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(android.util.Log.INFO, tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return println(android.util.Log.WARN, tag, msg, null);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(android.util.Log.WARN, tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return println(android.util.Log.ERROR, tag, msg, null);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(android.util.Log.ERROR, tag, msg, tr);
    }

    public static int wtf(String tag, String msg) {
        return println(android.util.Log.ASSERT, tag, msg, null);
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return println(android.util.Log.ASSERT, tag, msg, tr);
    }

    /**
     * Example: with LogLevel set to WARN, d() falls below it and returns 0, and nothing reaches
     * logcat or Logger.
     */
    private static int println(int level, String tag, String msg, Throwable tr) {
        if (level < LogLevel) {
            return 0;
        }
        // A null msg becomes the text "null", so logcat and Logger never get a null message.
        String text = String.valueOf(msg);
        android.util.Log.println(level, tag, tr == null ? text : text + "\n" + android.util.Log.getStackTraceString(tr));
        // VERBOSE and DEBUG both go to Logger.debug. INFO has no cause variant, so the stack trace
        // is appended to its text. ERROR, ASSERT and any other level fall to the default and go to
        // Logger.error.
        switch (level) {
            case android.util.Log.VERBOSE:
            case android.util.Log.DEBUG:
                return tr == null ? Logger.debug(tag, text) : Logger.debugWithCause(tag, text, tr);
            case android.util.Log.INFO:
                return Logger.info(tag, tr == null ? text : text + "\n" + Logger.getStackTraceString(tr));
            case android.util.Log.WARN:
                return tr == null ? Logger.warn(tag, text) : Logger.warnWithCause(tag, text, tr);
            default:
                return tr == null ? Logger.error(tag, text) : Logger.errorWithCause(tag, text, tr);
        }
    }
}
