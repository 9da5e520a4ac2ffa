/*
 * Formats list times. getChangeChengTime normalises a publish time to full seconds form, turns it
 * into milliseconds and lets DataConvertUtil word it relative to now; getChangchengDuration splits
 * a count of seconds into hours, minutes and seconds.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.util.DataConvertUtil;

/**
 * Publish times and durations as the lists show them.
 */
public class MXUTimeFormatUtil {

    /** A publish time (a timestamp or a "yyyy-MM-dd HH:mm[:ss]" text) as "刚刚", minutes or hours ago, else its date. */
    public static String getChangeChengTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String full = DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss");
        long millis = DataConvertUtil.stringToTimestamp(full, "yyyy-MM-dd HH:mm:ss");
        // A result of 0 is taken as unreadable, and the original text is shown unchanged.
        if (millis == 0) {
            return time;
        }
        return DataConvertUtil.getRefrshTime(millis, "yyyy-MM-dd");
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getChangchengDuration(String seconds) {
        long total;
        try {
            // Parsing through double accepts fractional text such as "125.7", truncated to 125;
            // null or non-numeric text gives an empty string.
            total = (long) Double.parseDouble(seconds);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        // Example: 3725 gives h=1, m=2, s=5, shown as "1:02:05"; 125 gives "02:05".
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String formatTime(String time, String pattern) {
        return DataConvertUtil.formatTime(time, pattern);
    }
}
