/*
 * Records an uncaught exception as a "CRASH" log entry and hands it to LogService. The entry
 * carries the stack trace and the current network type. The exception is then logged locally and
 * passed on to whichever default handler was installed before this one.
 * setDefaultUncaughtExceptionHandler installs the handler by wrapping the previous default
 * handler, so each call adds another wrapper.
 */
package com.quavavo.o2o.util2;

import android.content.Context;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.o2o.service.LogService;

import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * The default handler that was in place before this one; it may be null.
     */
    private final Thread.UncaughtExceptionHandler handler;

    public CrashHandler(Thread.UncaughtExceptionHandler ueh) {
        this.handler = ueh;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Context context = CrashApplication.getInstance().getApplicationContext();
        LogEntity log = new LogEntity();
        log.type = "CRASH";
        log.startTime = new Date();
        log.endTime = new Date();
        log.timeSpan = log.startTime.getTime() - log.endTime.getTime();
        // The full stack trace goes into the description so the sent log keeps where the crash
        // came from.
        log.description = Logger.getStackTraceString(throwable);
        log.startTime = new Date();
        log.networkType = NetworkUtil.getNetworkType(context);
        LogService.sendLog(context, log);

        Logger.errorWithCause(TAG, throwable.getMessage(), throwable);
        // ** 不可将下面这行删除! 否则会造成程序不会自动退出 **//
        if (handler != null) {
            // Passing the exception on lets the previous handler finish the crash; the comment
            // above warns that without this the app would not exit.
            handler.uncaughtException(thread, throwable);
        }
    }

    public static void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }
}
