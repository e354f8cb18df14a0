package com.selsavex.zixun;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Counts and times as the screens show them.
 */
public class TimeUtils {

    /** 9999 stays as it is; 12345 reads "1.2万". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.getDefault(), "%.1f万", count / 10000f);
    }

    /** 75 seconds read "01:15". */
    public static String formatMinutesSeconds(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isSameDay(Date time1, Date time2) {
        Calendar a = Calendar.getInstance();
        a.setTime(time1);
        Calendar b = Calendar.getInstance();
        b.setTime(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** formatDate("yyyy-MM-dd", date) reads "2026-12-16". */
    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Today's day of the month, "16" on the 16th. */
    public static String getDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** Today's date, "2026-12-16". */
    public static String getCurrentDateString() {
        return formatDate("yyyy-MM-dd", new Date());
    }
}
