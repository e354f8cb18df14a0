/*
 * Static helpers for the analytics client. It provides a concurrent map that tolerates nulls, a
 * text check, date formatting, and device facts read from Android services and network interfaces.
 * The device lookups return "", "NONE" or false instead of throwing when the information is
 * unavailable.
 */
package com.segment.analytics.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Helpers of the analytics client: device facts, maps and dates. */
public final class Utils {
  private Utils() {}

  /** A concurrent map that drops null keys and values instead of throwing. */
  public static class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
    public NullableConcurrentHashMap() {
      super();
    }

    @Override public V put(K key, V value) {
      // ConcurrentHashMap throws on nulls; here a null key or value is skipped, and null is
      // returned as if nothing was there.
      if (key == null || value == null) {
        return null;
      }
      return super.put(key, value);
    }

    @Override public void putAll(Map<? extends K, ? extends V> m) {
      // Routes through put, so null entries are skipped here too.
      for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
        put(e.getKey(), e.getValue());
      }
    }
  }

  public static <K, V> Map<K, V> createMap() {
    return new NullableConcurrentHashMap<K, V>();
  }

  public static boolean isNullOrEmpty(CharSequence text) {
    // Whitespace-only text counts as empty: "  " gives true.
    return TextUtils.isEmpty(text) || TextUtils.getTrimmedLength(text) == 0;
  }

  /** "yyyy-MM-dd HH:mm:ss" in local time. */
  public static String msToDate(long ms) {
    // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
    // digits ASCII.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
  }

  @SuppressWarnings("unchecked")
  public static <T> T getSystemService(Context context, String serviceConstant) {
    return (T) context.getSystemService(serviceConstant);
  }

  public static boolean hasPermission(Context context, String permission) {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static String getDeviceId(Context context) {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // A null id becomes "".
    return id == null ? "" : id;
  }

  /** The first IPv4 address of this device that is not loopback, or "". */
  public static String getHostIp() {
    try {
      // Returns the first match in the order the interfaces are enumerated; any exception yields
      // "".
      for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }
    } catch (Exception ignored) {
    }
    return "";
  }

  /** The hardware address of the wlan interface, or "". */
  public static String getMacAddress(Context context) {
    try {
      NetworkInterface nif = NetworkInterface.getByName("wlan0");
      byte[] mac = nif == null ? null : nif.getHardwareAddress();
      if (mac != null) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          if (sb.length() > 0) {
            sb.append(':');
          }
          // Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and a negative byte
          // gives its unsigned form.
          sb.append(String.format("%02x", b));
        }
        return sb.toString();
      }
    } catch (Exception ignored) {
    }
    return "";
  }

  /** "WIFI", "MOBILE" (the type name of the active network) or "NONE". */
  public static String getNetWorkType(Context context) {
    ConnectivityManager cm = getSystemService(context, Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    // Disconnected and missing networks both give "NONE"; otherwise it returns the platform's type
    // name.
    return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
  }

  /** Whether a process of this app is in the foreground. */
  public static boolean isAppOnForeground(Context context) {
    ActivityManager am = getSystemService(context, Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
    if (processes == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo p : processes) {
      // Matches the process named after the package whose importance is foreground.
      if (p.processName.equals(context.getPackageName())
          && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }
}
