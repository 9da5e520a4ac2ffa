/*
 * Holds the share link prefix in a mutable static field that other code assigns.
 */
package com.zenbefen.android.factory.constants;

/**
 * Share settings from the app's config: the prefix of the share links the app builds itself.
 */
public class ShareVariable {
    public static String share_url_prefix = "";
}
