/*
 * Turns an extra of any type into a String, int, float or boolean. Null or unreadable values give
 * the caller's default, or false, instead of an exception.
 */
package com.zenbefen.android.hoobase.util;

/**
 * Reads an intent extra that may come as a string (from a link's query) or as a number or boolean.
 */
public final class ExtrasParser {
    private ExtrasParser() {
    }

    public static String parseString(Object value) {
        // null stays null instead of becoming the text "null".
        return value == null ? null : String.valueOf(value);
    }

    public static int parseInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // Parsing as a double first accepts decimals, which are then truncated: " 3.9 "
                // gives 3, and "abc" gives def.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static float parseFloat(Object value, float def) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                // Booleans are not read here; they fall through to def.
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean parseBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Case is ignored for "true". Among digits only "1" counts, so "2" or "yes" give
            // false.
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }
}
