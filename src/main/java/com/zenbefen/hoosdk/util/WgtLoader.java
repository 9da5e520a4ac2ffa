/*
 * Process-wide flag with no owner: any caller can set it, and readers see the latest write.
 */
package com.zenbefen.hoosdk.util;

/** Whether a HooApp package is being fetched; HooAppWelcomeActivity shows its progress meanwhile. */
public class WgtLoader {
    /**
     * volatile, so a value set on a network callback thread is visible to the UI thread.
     */
    private static volatile boolean loading;

    public static void init() {
        loading = false;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public static boolean isLoading() {
        return loading;
    }
}
