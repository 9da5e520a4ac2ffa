/*
 * Holds a download URL and an optional ETag, and toString prints both.
 */
package com.syvonix.lib.applet.download

data class TbsCoreDownloadInfoCache(
    val url: String,
    val eTag: String?,
) {
    override fun toString(): String {
        return "TbsCoreDownloadInfoCache(url=$url, eTag=$eTag)"
    }
}
