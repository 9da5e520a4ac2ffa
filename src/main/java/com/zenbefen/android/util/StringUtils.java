/*
 * The emptiness check trims the text before measuring its length, so whitespace-only text counts
 * as empty.
 */
package com.zenbefen.android.util;

/**
 * Text helpers of the factory screens.
 */
public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
