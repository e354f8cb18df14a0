/*
 * Static helpers for input checks, app and network lookups, Base64 image decoding, drawable
 * tinting, text styling, JSON conversion and opening the dialer. The two patterns are compiled
 * once and reused: containsHtmlTag uses one, and isIpv4 uses the other, which getLocalIpAddress
 * calls for each candidate address. The only shared mutable state is lastClickTime, which
 * isNotFastClick reads and overwrites on every call, so all callers in the process share one click
 * timer.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Matches '<', then one or more characters other than '>', then '>': "a<b>c" matches, but
     * "a<>b" does not.
     */
    private static final Pattern htmlTagPattern = Pattern.compile("<[^>]+>");

    private static final Pattern ipv4Pattern = Pattern.compile("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");

    /**
     * Time of the previous isNotFastClick call, starting at 0, so the first call compares against
     * the epoch and passes.
     */
    private static long lastClickTime;

    //距上次调用是否已不少于 1 秒（即不是快速点击）
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        boolean isNotFastClick = (time - lastClickTime) >= 1000;
        // The time is stored even when a click is rejected, so taps at 0, 1500 and 2200 ms give
        // true, true and false (the gap to 1500 is only 700).
        lastClickTime = time;
        return isNotFastClick;
    }

    public static boolean isMobileNumber(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return false;
        }
        // Accepts 11 digits starting 13, 15, 17 or 18; after 15 the third digit may be any digit
        // except 4, so "15412345678" fails and "13812345678" passes.
        return cs.toString().matches("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
    }

    /**
     * 判断是否包含html标签
     */
    public static boolean containsHtmlTag(String str) {
        // find() succeeds on the first tag anywhere in the string; the whole string does not have
        // to be a tag.
        Matcher matcher = htmlTagPattern.matcher(str);
        return matcher.find();
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前ip地址
     */
    public static String getLocalIpAddress() {
        String ipLocal = "";
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // non-loopback address whose text passes isIpv4, so IPv6 addresses are skipped. An
            // empty string comes back when none qualifies or when any exception is swallowed
            // below.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && isIpv4(inetAddress.getHostAddress())) {
                        if (null == inetAddress.getHostAddress()) {
                            return ipLocal;
                        }
                        ipLocal = inetAddress.getHostAddress();
                        return ipLocal;
                    }
                }
            }
        } catch (Exception e) {

        }
        return ipLocal;
    }

    public static boolean isIpv4(String ip) {
        Matcher matcher = ipv4Pattern.matcher(ip);
        return matcher.matches();
    }

    /*base64 --> bitmap*/
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables that share it; callers must use the returned wrapped drawable.
        drawable.mutate();
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public static Drawable tintDrawableByColor(Drawable drawable, int color) {
        drawable.mutate();
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static SpannableStringBuilder applyTextAppearance(Context context, CharSequence text, int resourceId) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The span covers the whole text, from 0 to its length, and its exclusive ends keep text
        // appended later unstyled.
        spannableStringBuilder.setSpan(new TextAppearanceSpan(context, resourceId),
                0,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // A new Gson is created on each call, and any parse exception yields null.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    /**
     * 拨打电话
     */
    public static void dialPhone(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns false for null and "", and true for any other string, including one made only of
     * whitespace.
     */
    public static boolean isNotEmpty(String str) {
        if (str != null && !"".equals(str)) {
            return true;
        }
        return false;
    }

}
