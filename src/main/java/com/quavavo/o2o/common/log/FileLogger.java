/*
 * Writes log entries to text files in one directory, sending error-level entries to one file
 * family and every other level to a second. append turns the supplied stack frames into text,
 * resolves the current file for the chosen family on first use, writes through writeEntry, and
 * forgets the file once it reaches 2 MiB so the next entry resolves a fresh one. Files are named
 * dir/name_yyyy-MM-dd_i.log, taking the first index whose file is missing or still under the
 * limit. A failed write clears the cached file and append returns -1.
 */
package com.quavavo.o2o.common.log;

import android.text.TextUtils;
import android.util.Log;

import com.quavavo.o2o.common.util.DateUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * FileLogger
 */
public final class FileLogger implements Logger.Appender {

    /**
     * 2 MiB, that is 2,097,152 bytes.
     */
    private static final int LOG_FILE_MAX_SIZE = 1024 * 1024 * 2;

    private File logDir;
    private String logName;
    private String errorLogName;

    private File defaultLogFile;
    private File errorLogFile;

    /**
     * A null or empty name switches that family off; a missing or unwritable directory makes every
     * write fail with -1.
     */
    public FileLogger(File targetDir, String logName, String errorLogName) {
        this.logDir = targetDir;
        this.logName = logName;
        this.errorLogName = errorLogName;
    }

    @Override
    public final int append(int level, StackTraceElement[] stackTrace, String tag, String message) {
        boolean error = false;

        // Build stack trace
        StringBuilder sb = new StringBuilder();
        // A null or empty frame array yields an empty trace line.
        if (stackTrace != null && stackTrace.length > 0) {
            for (StackTraceElement ele : stackTrace) {
                String clazz = ele.getClassName();
                // Each frame is written as the simple class name, method, file and line, e.g.
                // "com.a.Foo" gives "Foo.bar  (Foo.java:12)", one frame a line.
                sb.append(clazz.substring(clazz.lastIndexOf(".") + 1) + "." + ele.getMethodName()
                        + "  (" + ele.getFileName() + ":" + ele.getLineNumber() + ")\n");
            }
        }
        String trace = sb.toString();

        switch (level) {
            case Log.ERROR:
                // Error entries go only to the error family; without an error name they are
                // dropped and append still returns 0.
                if (!TextUtils.isEmpty(this.errorLogName)) {
                    if (this.errorLogFile == null) {
                        this.errorLogFile = this.resolveLogFile(this.errorLogName);
                    }

                    if (this.writeEntry(this.errorLogFile, Log.ERROR, trace, tag, message) == 0) {
                        // Roll over to a new file once this one is too big
                        if (this.errorLogFile.length() >= FileLogger.LOG_FILE_MAX_SIZE) {
                            this.errorLogFile = null;
                        }
                    } else {
                        error = true;
                    }
                }
                break;

            // Every level other than ERROR, including ASSERT, goes to the default family.
            default:
                // Log files
                if (!TextUtils.isEmpty(this.logName)) {
                    if (this.defaultLogFile == null) {
                        this.defaultLogFile = this.resolveLogFile(this.logName);
                    }

                    if (this.writeEntry(this.defaultLogFile, level, trace, tag, message) == 0) {
                        // Roll over to a new file once this one is too big
                        if (this.defaultLogFile.length() >= FileLogger.LOG_FILE_MAX_SIZE) {
                            this.defaultLogFile = null;
                        }
                    } else {
                        error = true;
                    }
                }
                break;
        }

        return error ? -1 : 0;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Ignored.
            }
        }
    }

    /**
     * Appends one entry as "[timestamp][LEVEL][tag]<tab>message" followed by the trace text and
     * returns 0. A null target, which resolveLogFile gives when the directory is missing or
     * unwritable, skips writing and returns -1, and the field stays null so the next call tries
     * again.
     */
    private int writeEntry(File targetFile, int level, String trace, String tag, String message) {
        FileWriter fw = null;
        try {
            if (targetFile != null) {
                fw = new FileWriter(targetFile, true);
                // Android levels map to their names; any other value is written as PLAIN.
                fw.write(String.format("[%s][%s][%s]\t%s\n%s\n",
                        DateUtil.formatDate("yyyy-MM-dd HH:mm:ss.SSS", new Date()),
                        level == Log.VERBOSE ? "VERBOSE" : level == Log.DEBUG ? "DEBUG"
                                : level == Log.INFO ? "INFO" : level == Log.WARN ? "WARN"
                                : level == Log.ERROR ? "ERROR" : level == Log.ASSERT ? "ASSERT" : "PLAIN", tag, message,
                        trace));
                fw.flush();
                fw.close();
                return 0;
            }
        } catch (IOException e) {
            // Clears whichever cached file failed, so the next append resolves a file again
            // instead of reusing the broken one.
            if (targetFile == this.errorLogFile) {
                this.errorLogFile = null;
            } else {
                this.defaultLogFile = null;
            }
        } finally {
            if (fw != null) {
                closeQuietly(fw);
            }
        }

        return -1;
    }

    /**
     * For name "app" this tries app_<today>_0.log, then _1, and so on, stopping at the first file
     * that is missing or under 2 MiB. A new day gives a new base name, so numbering restarts at 0.
     */
    private File resolveLogFile(String targetName) {
        // Build file
        File targetFile = null;
        if (this.logDir != null && this.logDir.canWrite()) {
            String name = String.format("%s/%s_%s", this.logDir.getAbsolutePath(), targetName, DateUtil.formatDate("yyyy-MM-dd", new Date()));
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                targetFile = new File(String.format("%s_%d.log", name, i));
                if (!targetFile.exists() || targetFile.length() < FileLogger.LOG_FILE_MAX_SIZE) {
                    break;
                }
            }
        }

        return targetFile;
    }
}
