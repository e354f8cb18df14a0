/*
 * Static pass-through to Settings under other method names. Each method forwards its arguments
 * unchanged, so storage, defaults and removal behave exactly as in Settings.
 */
package com.quavavo.o2o.common;

/**
 * Settings2: the newer names of {@link Settings}' stored values, kept for their callers.
 */
public final class Settings2 {

    private Settings2() {
    }

    public static void putEncrypted(String key, String value) {
        Settings.save(key, value);
    }

    public static String getEncrypted(String key) {
        return Settings.read(key);
    }

    /**
     * Returns whatever Settings.read gives for a missing key, with defValue passed along.
     */
    public static String getEncryptedOrDefault(String key, String defValue) {
        return Settings.read(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return Settings.readLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        Settings.saveLong(key, value);
    }

    public static void remove(String key) {
        Settings.remove(key);
    }
}
