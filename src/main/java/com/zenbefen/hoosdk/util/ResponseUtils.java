/*
 * Turns the app-info "result" text back into the config's UTF-8 string.
 */
package com.zenbefen.hoosdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The app-info answer carries its config Base64-encoded in "result". */
public class ResponseUtils {
    public static String decode(String result) {
        if (result == null) {
            return null;
        }
        // Base64.DEFAULT accepts input that contains line breaks, and malformed input makes
        // Base64.decode throw IllegalArgumentException; null input returns null before decoding.
        return new String(Base64.decode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
