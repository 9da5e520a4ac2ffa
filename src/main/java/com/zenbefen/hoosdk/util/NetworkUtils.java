/*
 * Checks the context first, then whether there is an active network, then its transports, and
 * returns the first match as a fixed text.
 */
package com.zenbefen.hoosdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Network type for the SDK's X-NET-TYPE header: WIFI, MOBILE, OTHER or NONE. */
public class NetworkUtils {
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network or no capabilities all leave caps null, which
        // gives NONE.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "NONE";
        }
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular counts as
        // WIFI.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        }
        // For example, an ethernet-only network ends here.
        return "OTHER";
    }
}
