/*
 * Holds one background fetch with its time. createId prefixes the type, so "pre" gives
 * "backgroundFetch_pre".
 */
package com.syvonix.lib.applet.db.entity

/**
 * Data fetched for an applet in the background ("periodic", "pre", or the "token"), kept until it asks.
 */
data class BackgroundFetchData(
    var fetchType: String = "",
    var fetchedData: String? = null,
    var timestamp: Long = System.currentTimeMillis(),
    var token: String? = null
) {
    companion object {
        @JvmStatic
        fun createId(fetchType: String): String = "backgroundFetch_$fetchType"
    }
}
