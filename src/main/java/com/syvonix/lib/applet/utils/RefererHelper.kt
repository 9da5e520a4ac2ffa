/*
 * Builds the Referer header value from the applet's store server, id and version.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.client.FinAppInfo

/** The Referer the applet's network calls carry: the applet's page frame under its store. */
object RefererHelper {

    fun getReferer(info: FinAppInfo?): String {
        if (info == null || info.appId.isEmpty()) return ""
        val server = if (info.hasFinStoreConfig()) info.finStoreConfig.apiServer.orEmpty().trimEnd('/') else ""
        // A trailing "/" is trimmed from the server; appId "a1" and version "2.0" end in
        // "/a1/2.0/page-frame.html", and without a store config the value starts with "/".
        return "$server/${info.appId}/${info.appVersion.orEmpty()}/page-frame.html"
    }
}
