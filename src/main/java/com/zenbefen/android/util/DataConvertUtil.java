/*
 * Formats and parses times with a new SimpleDateFormat on each call, in the CHINA locale and the
 * default time zone, so threads never share a formatter. On failure the parsers return 0, null or
 * the input text instead of throwing. formatTime(text, pattern) chains them: timestampToLong
 * first, then each known pattern, then timestampToString. getRefrshTime turns an age into relative
 * text and backs the list and detail formatters.
 */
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
            // A text or pattern that fails to parse, or is null, gives 0.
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
    /**
     * Longest first: parse accepts a matching prefix, so the date-only pattern would also take a
     * full time text and drop its clock.
     */
    private static final String[] KNOWN_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** A timestamp text in seconds or milliseconds as milliseconds; 0 when it is no number. */
    public static long timestampToLong(String text) {
        // Only plain digits count: a sign, a decimal point or inner spaces give 0; spaces around
        // the number are trimmed.
        if (text == null || !text.trim().matches("\\d+")) {
            return 0;
        }
        long value = Long.parseLong(text.trim());
        // Ten digits or fewer count as seconds and more as milliseconds: a 10-digit value is
        // multiplied by 1000, while a 13-digit one is kept.
        return text.trim().length() <= 10 ? value * 1000 : value;
    }

    /** A time given as a timestamp or a "yyyy-MM-dd[ HH:mm[:ss]]" text, written in the pattern; the text as it is when it does not parse. */
    public static String formatTime(String text, String toPattern) {
        long millis = timestampToLong(text);
        // Patterns are tried only while no time has been found, and the first one that parses
        // wins.
        for (int i = 0; millis == 0 && text != null && i < KNOWN_PATTERNS.length; i++) {
            millis = stringToTimestamp(text, KNOWN_PATTERNS[i]);
        }
        // When every step fails, the input comes back unchanged, null included.
        return millis == 0 ? text : timestampToString(millis, toPattern);
    }

    /** A date and time given by its fields (month counted from 0, as Calendar and CalendarView count it), written in the pattern. */
    public static String formatTime(int year, int month, int dayOfMonth, int hourOfDay, int minute, String pattern) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear() zeroes the fields that set() leaves alone, such as the milliseconds, so nothing
        // of the current time remains.
        calendar.clear();
        calendar.set(year, month, dayOfMonth, hourOfDay, minute, 0);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /** A time given as a timestamp or a date text, written in the pattern (as formatTime). */
    public static String setFormatData(String time, String pattern) {
        return formatTime(time, pattern);
    }

    /** Whether the first time, both written in the pattern, is later than the second. */
    public static boolean compareTime(String first, String second, String pattern) {
        // A text that does not parse counts as 0, so any parsable time after the epoch is later
        // than an unparsable one.
        return stringToTimestamp(first, pattern) > stringToTimestamp(second, pattern);
    }

    /** How long ago a time in milliseconds was: "刚刚", minutes or hours ago within a day, else the date in the pattern. */
    public static String getRefrshTime(long millis, String pattern) {
        long ago = System.currentTimeMillis() - millis;
        // A time in the future is shown as its date rather than as a negative age.
        if (ago < 0) {
            return timestampToString(millis, pattern);
        }
        if (ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago < 60 * 60 * 1000L) {
            // Ages are floored: 119 seconds is 1分钟前, and 23 hours 59 minutes is 23小时前.
            return ago / (60 * 1000L) + "分钟前";
        }
        if (ago < 24 * 60 * 60 * 1000L) {
            return ago / (60 * 60 * 1000L) + "小时前";
        }
        return timestampToString(millis, pattern);
    }

    /** A list item's time (a timestamp or a text in the pattern) as the mixed lists show it: how long ago, or its date; the text as it is when it does not parse. */
    public static String standard_MixList(String time, String pattern) {
        long millis = timestampToLong(time);
        if (millis == 0) {
            // A value that is not all digits is parsed with the caller's pattern instead.
            millis = stringToTimestamp(time, pattern);
        }
        // Whatever the input pattern, times older than a day are shown as "yyyy-MM-dd".
        return millis == 0 ? time : getRefrshTime(millis, "yyyy-MM-dd");
    }

    /** This year, e.g. 2026. */
    public static int getNowYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** A detail's time in milliseconds as the details show it: how long ago, or its date and time. */
    public static String standard_MixDetail(long millis) {
        return getRefrshTime(millis, "yyyy-MM-dd HH:mm");
    }

    /** The date a text in the pattern names; null when it does not parse. */
    public static Date formatTimeToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Whole calendar days from the first date's day to the second's (negative when the second is earlier). */
    public static int daysBetween(Date first, Date second) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Formatting to a day and parsing it back drops the clock, so 23:00 one day and 01:00 the
        // next are one day apart.
        long from = day.parse(day.format(first)).getTime();
        long to = day.parse(day.format(second)).getTime();
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 23 hours still gives
        // 1.
        return (int) Math.round((to - from) / 86400000.0);
    }
}
