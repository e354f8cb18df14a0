package com.quavavo.o2o.common;

import android.content.Context;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.o2o.service.LogService;

import java.util.Date;

/**
 * AppSession: the newest name of the app's stored session and city, kept for its callers; the
 * values are {@link AppCache}'s.
 */
public final class AppSession {

    private static final AppSession instance = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    public static AppSession getInstance(Context context) {
        return instance;
    }

    /** Keeps an error of the given screen or part in the app's log store, to be sent with the other logs. */
    public void recordError(String source, String message, boolean crash) {
        LogEntity log = new LogEntity();
        log.type = crash ? "CRASH" : "ERROR";
        log.startTime = new Date();
        log.endTime = log.startTime;
        log.description = source + ": " + message;
        LogService.sendLog(CrashApplication.getInstance(), log);
    }

    public static String getUserId() {
        return AppCache.getInstance().getUserId();
    }

    public String getString(String key) {
        return AppCache.getInstance().getSecureValue(key);
    }

    public String getCityTag() {
        return AppCache.getInstance().getCityTag();
    }

    public String getCityName() {
        return AppCache.getInstance().getCityName();
    }
}
