/*
 * Formats times as text with a SimpleDateFormat pattern in the device's default locale; a null
 * date gives "".
 */
package com.quavavo.o2o.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(pattern, new Date(millis));
    }

    public static String formatDate(String pattern, Date date) {
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
