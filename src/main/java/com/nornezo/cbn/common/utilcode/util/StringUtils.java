/*
 * Null-tolerant string helpers.
 */
package com.nornezo.cbn.common.utilcode.util;

import java.util.IllegalFormatException;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 == s2) return true;
        // Compares content, so a String and a StringBuilder with the same characters are equal; a
        // length mismatch returns before any copy.
        if (s1 == null || s2 == null || s1.length() != s2.length()) return false;
        return s1.toString().equals(s2.toString());
    }

    public static String format(String str, Object... args) {
        if (str == null) return "";
        // Without args the string comes back unformatted, so a literal percent sign is kept; a bad
        // pattern returns str instead of throwing.
        if (args == null || args.length == 0) return str;
        try {
            return String.format(str, args);
        } catch (IllegalFormatException e) {
            return str;
        }
    }
}
