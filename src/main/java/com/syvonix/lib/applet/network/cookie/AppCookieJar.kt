/*
 * Extends OkHttp's CookieJar with the owning applet id and ways to wipe and reload that applet's
 * kept cookies.
 */
package com.syvonix.lib.applet.network.cookie

import okhttp3.CookieJar

/**
 * The cookies of one applet's requests.
 */
interface AppCookieJar : CookieJar {
    val appId: String

    fun clear()

    /** Reads the applet's kept cookies back into the jar. */
    fun loadCookies(appId: String)
}
