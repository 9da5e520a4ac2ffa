package com.zenbefen.android.hoobase.util;

/** Whether a link is one a web view loads (http or https). */
public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
