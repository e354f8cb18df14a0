/*
 * Converts between a Date and a 14-character UTC string of year, month, day, hour, minute and
 * second with no separators. formatTimestamp pads each field with the two shared static formats,
 * and parseTimestamp cuts the string at fixed offsets, so the two methods invert each other for
 * years 0 to 9999.
 */
package com.selsavex.zixun;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TimeEncoder {
    // 2位
    private static NumberFormat twoDigitFormat = new DecimalFormat();
    // 4位
    private static NumberFormat fourDigitFormat;

    static {
        twoDigitFormat.setMinimumIntegerDigits(2);
        fourDigitFormat = new DecimalFormat();
        fourDigitFormat.setMinimumIntegerDigits(4);
        fourDigitFormat.setGroupingUsed(false);
    }

    // 获取时间的格式化表示字符串， "yyyyMMddHHmmss"
    public static String formatTimestamp(Date date) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        StringBuffer stringBuffer = new StringBuffer();
        calendar.setTime(date);
        // The field constants are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND. The
        // year format has grouping turned off, so a year such as 1999 is not written as "1,999",
        // and a year of 987 becomes "0987".
        stringBuffer.append(fourDigitFormat.format((long) calendar.get(1)));
        // Calendar months start at 0, so March has index 2 and is written as "03". Two-digit
        // fields never reach four digits, so grouping never applies to them.
        stringBuffer.append(twoDigitFormat.format((long) (calendar.get(2) + 1)));
        stringBuffer.append(twoDigitFormat.format((long) calendar.get(5)));
        stringBuffer.append(twoDigitFormat.format((long) calendar.get(11)));
        stringBuffer.append(twoDigitFormat.format((long) calendar.get(12)));
        stringBuffer.append(twoDigitFormat.format((long) calendar.get(13)));
        return stringBuffer.toString();
    }

    // 解析时间戳字符串
    public static Date parseTimestamp(String str) throws com.welvilio.agent.ar.do_ {
        // Only the length is checked here. A substring that is not a number raises
        // NumberFormatException, which is rethrown as com.welvilio.agent.ar.do_.
        if (str.length() != 14) {
            throw new com.welvilio.agent.ar.do_("Invalid time encoding: " + str);
        }
        Calendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        gregorianCalendar.clear();
        try {
            // The calendar is lenient by default, so out-of-range fields roll over instead of
            // failing; for example, month "13" turns into January of the next year.
            gregorianCalendar.set(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(4, 6)) - 1, Integer.parseInt(str.substring(6, 8)), Integer.parseInt(str.substring(8, 10)), Integer.parseInt(str.substring(10, 12)), Integer.parseInt(str.substring(12, 14)));
            return gregorianCalendar.getTime();
        } catch (NumberFormatException e) {
            throw new com.welvilio.agent.ar.do_("Invalid time encoding: " + str);
        }
    }
}
