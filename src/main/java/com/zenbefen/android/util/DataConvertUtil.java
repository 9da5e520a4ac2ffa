package com.zenbefen.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as text: timestamps are milliseconds.
 */
public class DataConvertUtil {

    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time a text in the pattern names, in milliseconds; 0 when it does not parse. */
    public static long stringToTimestamp(String text, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            return d == null ? 0 : d.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String date2String(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getNowTime(String pattern) {
        return timestampToString(System.currentTimeMillis(), pattern);
    }

    /** Re-writes a time text from one pattern in another; the text as it is when it does not parse. */
    public static String formatTime(String text, String fromPattern, String toPattern) {
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(text);
            return d == null ? text : new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException | NullPointerException e) {
            return text;
        }
    }
}
