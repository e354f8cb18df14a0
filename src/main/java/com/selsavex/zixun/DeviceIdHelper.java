/*
 * Gives every caller a string, never null, with "" meaning the value is unavailable. The Android
 * id and IMEI are read fresh on each call, while the install key is created once and then reused
 * through SettingsStore.
 */
package com.selsavex.zixun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifiers of this device: Android id, IMEI (only with the phone permission) and a key made
 * once per install.
 */
public class DeviceIdHelper {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceImei(Context context) {
        return getImei(context);
    }

    /**
     * Synchronized so that two first-time callers cannot each create and store a different key,
     * which would hand one of them a key that is later overwritten.
     */
    public static synchronized String getDeviceKey() {
        String key = SettingsStore.getString("device_key");
        // isEmpty treats both a missing and an empty stored value as no key.
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString();
            SettingsStore.putString("device_key", key);
        }
        return key;
    }
}
