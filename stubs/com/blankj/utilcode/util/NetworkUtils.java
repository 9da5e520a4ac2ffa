/*
 * Stand-in for blankj utilcode's com.blankj.utilcode.util.NetworkUtils: the network generations it names.
 */
package com.blankj.utilcode.util;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
}
