/*
 * Stores string settings in SharedPreferences, encrypted with AesUtils, in front of which sits an
 * in-memory LruCache of the plain values. init must run once before the static accessors, which
 * otherwise throw from checkInit. Writes go to both the cache and preferences; reads try the cache
 * first and, on a miss, decrypt from preferences and refill the cache. Longs and booleans are kept
 * as their string forms. The first-open and user-label flags are plain booleans read and written
 * directly, bypassing the cache and encryption.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.Map;
import java.util.Set;

public class SettingsStore {

    private static final String PREFS_KEY = "YOUR_SETTINGS_KEY";

    private static SettingsStore instance;
    private SharedPreferences prefs;

    /**
     * The limit is measured by entrySize, so the cache holds about 512 KiB of key and value bytes.
     * For example, key "a" with value "true" counts 1 + 4 = 5 bytes in the default charset.
     */
    private final LruCache<String, String> memoryCache = new LruCache(512 * 1024) {
        @Override
        protected int sizeOf(Object key, Object value) {
            return entrySize((String) key, (String) value);
        }

        // Size of an entry in bytes
        protected int entrySize(String key, String value) {
            return key.getBytes().length + ("" + value).getBytes().length;
        }
    };

    private SettingsStore(Context context) {
        this.prefs = context.getSharedPreferences("zixun_settings", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the first instance; later calls with another context are ignored.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
    }

    /**
     * The cache gets the plain value and preferences get the encrypted one; apply() writes
     * asynchronously. An empty value removes the key from the cache rather than caching it.
     */
    public synchronized static void putString(String key, String value) {
        checkInit();

        instance.writeCache(key, value);
        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.putString(key, encrypt(value));
        editor.apply();
        AppLogger2.log("Settings", "S:" + key + "=" + value);
    }

    public synchronized static void putAll(Map<String, String> all) {
        checkInit();

        // A null or empty map writes nothing.
        if (all == null) return;
        if (all.isEmpty()) return;
        SharedPreferences.Editor edit = instance.prefs.edit();
        Set<String> keys = all.keySet();
        for (String key : keys) {
            String val = all.get(key);
            edit.putString(key, encrypt(val));
            instance.writeCache(key, val);
        }
        edit.apply();
    }

    public synchronized static String getString(String key) {
        return getStringWithDefault(key, "");
    }

    /**
     * An empty value counts as missing at both levels: a miss in preferences evicts the key and
     * returns defaultVal. A stored value that decrypts to empty also yields defaultVal.
     */
    public synchronized static String getStringWithDefault(String key, String defaultVal) {
        checkInit();
        String val = instance.readCache(key);
        if (TextUtils.isEmpty(val)) {
            val = instance.prefs.getString(key, null);
            if (TextUtils.isEmpty(val)) {
                instance.evictCache(key);
                return defaultVal;
            }
            val = decrypt(val, defaultVal);
            instance.writeCache(key, val);
        }
        return val;
    }

    public synchronized static long getLong(String key, long defaultVal) {
        checkInit();
        String val = instance.readCache(key);
        if (TextUtils.isEmpty(val)) {
            val = getStringWithDefault(key, null);
            if (TextUtils.isEmpty(val)) {
                instance.evictCache(key);
                return defaultVal;
            }
            instance.writeCache(key, val);
        }
        // Long.parseLong throws NumberFormatException if the stored text is not a whole number.
        return Long.parseLong(val);
    }

    public synchronized static void putLong(String key, long l) {
        putString(key, String.valueOf(l));
    }

    public synchronized static boolean getBoolean(String key, boolean defaultVal) {
        checkInit();

        String val = instance.readCache(key);
        if (TextUtils.isEmpty(val)) {
            val = getStringWithDefault(key, null);
            if (TextUtils.isEmpty(val)) {
                instance.evictCache(key);
                return defaultVal;
            }
            instance.writeCache(key, val);
        }
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other stored text
        // gives false rather than defaultVal.
        return Boolean.parseBoolean(val);
    }

    public synchronized static void putBoolean2(String key, boolean b) {
        putString(key, String.valueOf(b));
    }

    /**
     * Removes the key from both preferences and the cache, so a later read cannot return the old
     * value from memory.
     */
    public synchronized static void remove(String key) {
        checkInit();

        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.remove(key);
        editor.apply();
        instance.evictCache(key);
    }

    private static String encrypt(String in) {
        return AesUtils.encryptAes(in, PREFS_KEY);
    }

    private static String decrypt(String in, String defaultVal) {
        if (TextUtils.isEmpty(in)) return defaultVal;
        String out = AesUtils.decryptAes(in, PREFS_KEY);
        if (TextUtils.isEmpty(out)) return defaultVal;
        return out;
    }

    private static void checkInit() {
        if (instance == null) {
            throw new RuntimeException("Settings Must Init Before Use.");
        }
    }

    /**
     * An empty key reads as "", which callers treat as a miss.
     */
    private String readCache(String key) {
        synchronized (memoryCache) {
            if (TextUtils.isEmpty(key)) return "";
            return memoryCache.get(key);
        }
    }

    private void writeCache(String key, String val) {
        if (TextUtils.isEmpty(key)) return;
        synchronized (memoryCache) {
            if (TextUtils.isEmpty(val)) {
                memoryCache.remove(key);
            } else {
                memoryCache.put(key, val);
            }
        }
    }

    private void evictCache(String key) {
        synchronized (memoryCache) {
            if (TextUtils.isEmpty(key)) return;
            memoryCache.remove(key);
        }
    }

    /**
     * Reads an unencrypted boolean directly from preferences, which stays true until
     * setNotFirstOpen stores false.
     */
    public static boolean isFirstOpen() {
        return instance.prefs.getBoolean("is_first_open", true);
    }

    public static void setNotFirstOpen() {
        instance.prefs.edit().putBoolean("is_first_open", false).apply();
    }

    public static boolean hasChosenUserLabel() {
        return instance.prefs.getBoolean("has_choose_user_label", false);
    }

    public static void setChosenUserLabel() {
        instance.prefs.edit().putBoolean("has_choose_user_label", true).apply();
    }

}
