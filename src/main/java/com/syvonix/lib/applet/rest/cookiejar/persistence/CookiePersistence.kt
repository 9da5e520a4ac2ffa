/*
 * Stores cookies in one private SharedPreferences file as Set-Cookie text, under keys built from
 * the applet id, scheme, domain, path and name. Loading rebuilds each cookie by parsing that text
 * against the url in its key.
 */
package com.syvonix.lib.applet.rest.cookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Cookies kept across runs, one SharedPreferences file for all applets, each entry keyed by the
 * applet's id and the cookie's name, domain and path.
 */
class CookiePersistence(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun key(appId: String, cookie: Cookie) =
        "$appId|${if (cookie.secure()) "https" else "http"}://${cookie.domain()}${cookie.path()}|${cookie.name()}"

    fun loadAll(appId: String): List<Cookie> {
        // The trailing | in the prefix keeps app a1 from picking up app a10's entries.
        return prefs.all.filterKeys { it.startsWith("$appId|") }.mapNotNull { (key, value) ->
            val url = HttpUrl.parse(key.split('|')[1]) ?: return@mapNotNull null
            Cookie.parse(url, value as? String ?: return@mapNotNull null)
        }
    }

    fun saveAll(appId: String, cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.putString(key(appId, it), it.toString()) }
        editor.apply()
    }

    fun removeAll(appId: String, cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(key(appId, it)) }
        editor.apply()
    }

    fun removeAll(appId: String) {
        val editor = prefs.edit()
        prefs.all.keys.filter { it.startsWith("$appId|") }.forEach { editor.remove(it) }
        editor.apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        const val PREFS_NAME = "fin_applet_cookie_prefs"
    }
}
