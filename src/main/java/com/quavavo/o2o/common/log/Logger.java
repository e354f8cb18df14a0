/*
 * Static logging facade that forwards each entry to every registered appender. Each public method
 * calls println with a level and a flag for capturing the caller's stack. println drops levels
 * below minLevel and keeps at most callerDepth frames that isFiltered lets through. It then hands
 * the record to each appender, logging any appender exception through Log.wtf. isFiltered skips
 * platform frames, Logger's own frames and classes annotated LogExcluded, caching each class
 * decision by name hash in two lists. The WithCause variants put the throwable's stack text into
 * the message and pass no frames.
 */
package com.quavavo.o2o.common.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Logger
 */
public final class Logger {

    /**
     * Keyed by String.hashCode of the class name, so a class seen once is normally not looked up
     * by reflection again.
     */
    private static ArrayList<Integer> ignoredClassHashes;
    private static ArrayList<Integer> keptClassHashes;

    public static final String loggerClassName;
    /**
     * The number of caller frames handed to appenders; default 2.
     */
    public static int callerDepth;
    /**
     * Entries below this level are dropped; the default 0 lets every Android level (2 to 7)
     * through.
     */
    public static int minLevel;

    private Logger() {
        // Do nothing.
    }

    static {
        Logger.appenders = new ArrayList<Appender>();
        Logger.minLevel = 0;
        Logger.callerDepth = 2;
        loggerClassName = Logger.class.getName();
        Logger.ignoredClassHashes = new ArrayList<Integer>();
        Logger.keptClassHashes = new ArrayList<Integer>();
        // Logger and its first anonymous class are pre-seeded, so frames inside the logger never
        // count toward callerDepth.
        Logger.ignoredClassHashes.add(loggerClassName.hashCode());
        Logger.ignoredClassHashes.add((loggerClassName + "$1").hashCode());
    }

    private static final class LogRecord {
        private StackTraceElement[] stackTrace;
        private String tag;
        private String message;
        private int level;

        public LogRecord(int level, String tag, String message, StackTraceElement[] stackTrace) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.stackTrace = stackTrace;
        }
    }

    /**
     * Logger ignores the int each appender returns.
     */
    public static interface Appender {
        public int append(int level, StackTraceElement[] stackTrace, String tag, String message);
    }

    private static ArrayList<Appender> appenders;

    /**
     * Duplicates are skipped by equals, so registering the same appender twice still gives one
     * copy of each entry.
     */
    public static void addAppender(Appender appender) {
        if (!Logger.appenders.contains(appender)) {
            Logger.appenders.add(appender);
        }
    }

    public static int debug(String tag, String message) {
        return println(Log.DEBUG, true, tag, message);
    }

    /**
     * With trace false, appenders get an empty frame array; a null throwable leaves the message
     * ending in a bare newline.
     */
    public static int debugWithCause(String tag, String message, Throwable throwable) {
        return println(Log.DEBUG, false, tag, message + "\n" + getStackTraceString(throwable));
    }

    public static int info(String tag, String message) {
        return println(Log.INFO, true, tag, message);
    }

    public static int warn(String tag, String message) {
        return println(Log.WARN, true, tag, message);
    }

    public static int warnWithCause(String tag, String message, Throwable throwable) {
        return println(Log.WARN, false, tag, message + "\n" + getStackTraceString(throwable));
    }

    public static int error(String tag, String message) {
        return println(Log.ERROR, true, tag, message);
    }

    public static int errorWithCause(String tag, String message, Throwable throwable) {
        return println(Log.ERROR, false, tag, message + "\n" + getStackTraceString(throwable));
    }

    /**
     * Returns an empty string for null, or when any throwable in the cause chain is an
     * UnknownHostException, so such failures are logged without a stack trace.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            // Drop unknown host.
            for (Throwable t = tr; t != null; t = t.getCause()) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        return "";
    }

    private static int println(int level, boolean trace, String tag, String message) {
        // Returns 0 here too, so a dropped entry looks the same to callers as a logged one.
        if (level < minLevel) {
            return 0;
        }

        // get caller
        LogRecord rec = new LogRecord(level, tag, message, trace ? Thread.currentThread().getStackTrace() : null);
        StackTraceElement[] stack = rec.stackTrace;
        // remove system methods
        ArrayList<StackTraceElement> elements = new ArrayList<StackTraceElement>();
        if (stack != null) {
            for (int i = 0, cnt = 0; i < stack.length; i++) {
                if (cnt >= callerDepth) {
                    break;
                }

                // Ignore annotated classes and methods.
                if (!isFiltered(stack[i])) {
                    cnt++;
                    elements.add(stack[i]);
                }
            }
        }
        StackTraceElement[] actualStack = (StackTraceElement[]) elements.toArray(new StackTraceElement[elements.size()]);

        // dispatch
        for (Appender a : appenders) {
            try {
                a.append(rec.level, actualStack, rec.tag, rec.message);
            } catch (Exception e) {
                Log.wtf("LOG", e.getMessage(), e);
            }
        }

        return 0;
    }

    private static boolean isFiltered(StackTraceElement statckElement) {
        boolean filtered = false;
        // Frames from these platform packages are skipped without touching the caches.
        if (statckElement.getClassName().startsWith("dalvik.") || statckElement.getClassName().startsWith("android.")
                || statckElement.getClassName().startsWith("java.") || statckElement.getClassName().startsWith("javax.")) {
            filtered = true;
        } else {
            int classId = statckElement.getClassName().hashCode();
            if (containsHash(ignoredClassHashes, classId)) {
                filtered = true;
            } else if (!containsHash(keptClassHashes, classId)) {
                // First sight of this class: it is loaded by name and only the class-level
                // annotation is checked. An annotated class goes to the ignored list; anything
                // else, including a class that cannot be loaded, goes to the kept list.
                try {
                    // if one has interested annotation just ignore logs
                    Class<?> clazz = Class.forName(statckElement.getClassName());
                    if (clazz.getAnnotation(LogExcluded.class) != null) {
                        addHash(ignoredClassHashes, classId);
                        filtered = true;
                    }
                } catch (ClassNotFoundException e1) {
                }

                if (!filtered) {
                    addHash(keptClassHashes, classId);
                }
            }
        }

        return filtered;
    }

    /**
     * Each hash list is locked on itself, so lookups and additions from different threads do not
     * interleave.
     */
    private static boolean containsHash(ArrayList<Integer> hashes, int classId) {
        synchronized (hashes) {
            return hashes.contains(classId);
        }
    }

    private static void addHash(ArrayList<Integer> hashes, int classId) {
        synchronized (hashes) {
            hashes.add(classId);
        }
    }
}
