/*
 * Holds the server base and the relative paths of the app-info and app-status calls.
 */
package com.zenbefen.hoosdk.config;

/**
 * The SDK's server: BASE_URL is replaced by HooSDK.initialize when the host's config names one;
 * the paths are relative to it.
 */
public class ApiConfig {
    /**
     * Starts empty and is a non-final static field, so whatever assigns it last is what every
     * later request reads.
     */
    public static String BASE_URL = "";

    public static String getAppInfoUrl() {
        return "app/info";
    }

    public static String getAppInfoDebugUrl() {
        return "app/info/debug";
    }

    public static String getAppInfoVersionUrl() {
        return "app/info/version";
    }

    public static String getAppStatusUrl() {
        return "app/status";
    }
}
