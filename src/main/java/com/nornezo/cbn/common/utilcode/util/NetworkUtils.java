/*
 * Reports the state and kind of the active network through ConnectivityManager's NetworkInfo; each
 * query gives the negative answer when there is no connectivity service or no active network.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public enum NetworkType {
        /**
         * getValue returns the int given with each constant; the declaration order does not follow
         * those ints.
         */
        NETWORK_ETHERNET(1), NETWORK_WIFI(2), NETWORK_5G(7), NETWORK_4G(6), NETWORK_3G(5), NETWORK_2G(4), NETWORK_UNKNOWN(3), NETWORK_NO(0);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileData() {
        NetworkInfo info = active();
        // Unlike the other checks, this one requires only isAvailable, not isConnected.
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = active();
        // Checks run in the order ethernet, wifi, mobile; every mobile connection is reported as
        // NETWORK_4G whatever its generation, and any other type is NETWORK_UNKNOWN.
        if (info == null || !info.isAvailable()) return NetworkType.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return NetworkType.NETWORK_ETHERNET;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_4G;
        return NetworkType.NETWORK_UNKNOWN;
    }
}
