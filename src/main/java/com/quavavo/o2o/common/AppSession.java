package com.quavavo.o2o.common;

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
