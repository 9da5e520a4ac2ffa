/*
 * Converts between the fixed yyyy-MM-dd HH:mm:ss text form and milliseconds in the default locale
 * and time zone, formats byte counts, and hides the navigation bar.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.app.Activity;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" 格式的时间转为毫秒；无法解析时为 -1 */
    public static long string2Millis(String time) {
        if (time == null) return -1;
        try {
            // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from
            // being shared; text that does not match the pattern, including an empty string, gives
            // -1.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** 把 "yyyy-MM-dd HH:mm:ss" 的时间按 pattern 输出；无法解析时原样返回 */
    public static String formatShowTime(String time, String pattern) {
        if (time == null || time.isEmpty()) return "";
        long millis = string2Millis(time);
        if (millis < 0) return time;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 字节数转为可读的大小，如 1.5MB */
    public static String byteToString(long size) {
        if (size < 1024) return size + "B";
        // 1023 gives 1023B, 1536 gives 1.5KB and 1572864 gives 1.5MB; the decimal separator
        // follows the default locale.
        if (size < 1024L * 1024) return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.1fMB", size / 1024f / 1024f);
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /** 隐藏系统导航栏（沉浸式） */
    public static void hideSystemNavigationBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // Replaces every other system UI flag on the decor view; sticky immersive lets a swipe
        // show the bar briefly before it hides again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
