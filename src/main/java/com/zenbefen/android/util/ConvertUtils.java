/*
 * Static converters that parse an object's trimmed toString text into a primitive and never throw
 * on bad text. Each one-argument form delegates with the default 0, false or "". Time, rounding
 * and URL helpers sit beside them.
 */
package com.zenbefen.android.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient conversions of config and answer values: a value that does not parse gives the default.
 */
public class ConvertUtils {
    public static boolean toBoolean(Object value) {
        return toBoolean(value, false);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value == null) return defaultValue;
        if (value instanceof Boolean) return (Boolean) value;
        String s = value.toString().trim();
        if (s.isEmpty()) return defaultValue;
        // Words match regardless of case, e.g. "Yes" is true and "NO" is false; any other text is
        // tried as a number below.
        if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)) return true;
        if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)) return false;
        try {
            // Any non-zero number is true: "0.0" gives false, while "2" and "-1" give true;
            // non-numeric text gives the default.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            try {
                // Retry for decimals such as "3.9"; the cast truncates toward zero ("3.9" gives 3,
                // "-3.9" gives -3) and clamps values outside int range to its bounds.
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long toLong(Object value) {
        return toLong(value, 0L);
    }

    public static long toLong(Object value, long defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float toFloat(Object value) {
        return toFloat(value, 0f);
    }

    public static float toFloat(Object value, float defaultValue) {
        if (value == null) return defaultValue;
        try {
            // Decimals and exponents both parse, e.g. "1e3" gives 1000; there is no retry, so any
            // failure gives the default.
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(Object value) {
        return toDouble(value, 0d);
    }

    public static double toDouble(Object value, double defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String toString(Object value) {
        // Unlike the parsers, this does not trim the text.
        return value == null ? "" : value.toString();
    }

    public static String outFirstNotEmpty(String... values) {
        if (values == null) return "";
        // A string of spaces counts as not empty and is returned.
        for (String v : values) if (!TextUtils.isEmpty(v)) return v;
        return "";
    }

    public static String round(double value, int scale) {
        // HALF_UP rounds ties away from zero: 2.345 at scale 2 gives "2.35", because valueOf reads
        // the double's shortest decimal text. toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDuring(float millis) {
        return formatDuring((long) millis);
    }

    /** Milliseconds as "1小时2分" / "5分" style text. */
    public static String formatDuring(long millis) {
        long minutes = millis / 60000;
        long hours = minutes / 60;
        // Seconds are dropped before the hours are split off: 3,725,000 ms is 62 minutes, shown as
        // 1小时2分, and anything under a minute gives 0分.
        minutes %= 60;
        return hours > 0 ? hours + "小时" + minutes + "分" : minutes + "分";
    }

    /** The URL with each Chinese (non-ASCII) character percent-encoded as UTF-8; ASCII stays as it is. */
    public static String convertChinese(String url) {
        if (url == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Characters below 0x80 are copied unchanged, reserved signs such as "?" and "&"
            // included, so the URL's structure is kept.
            if (c < 0x80) {
                out.append(c);
            } else {
                try {
                    // One %XX per UTF-8 byte, e.g. 中 becomes %E4%B8%AD.
                    out.append(java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }
}
