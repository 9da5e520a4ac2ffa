/*
 * Clears kept cookies in two places together: the in-memory jars from getCookieJarMap and the
 * CookiePersistence store on disk. It clears either every applet's cookies or just one appId's.
 */
package com.syvonix.lib.applet.rest.cookiejar.persistence

import android.content.Context
import com.syvonix.lib.applet.modules.ext.getCookieJarMap

/**
 * The runtime's kept cookies as a whole: cleared for one applet when it is removed, for all when the
 * applets are cleared, both on disk and in the jars in use.
 */
class PersistentCookieJar(context: Context) {

    private val persistence = CookiePersistence(context)

    fun clear() {
        getCookieJarMap().values.forEach { it.clear() }
        persistence.clear()
    }

    fun removeCookies(appId: String) {
        getCookieJarMap()[appId]?.clear()
        persistence.removeAll(appId)
    }
}
