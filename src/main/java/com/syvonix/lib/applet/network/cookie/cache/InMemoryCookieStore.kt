/*
 * Holds AppCookieJarImpl's cookie cache in a LinkedHashMap guarded by the store's own lock.
 */
package com.syvonix.lib.applet.network.cookie.cache

import okhttp3.Cookie

/**
 * The cookies in use, one per name, domain and path; a newer one replaces the older.
 */
class InMemoryCookieStore {

    private val cookies = LinkedHashMap<String, Cookie>()

    /**
     * A cookie sid on domain d with path / keys as "sid|d|/"; a replacement under that key keeps
     * the first one's place in the map's order.
     */
    private fun key(cookie: Cookie) = "${cookie.name()}|${cookie.domain()}|${cookie.path()}"

    @Synchronized
    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    @Synchronized
    fun all(): List<Cookie> = ArrayList(cookies.values)

    @Synchronized
    fun remove(cookie: Cookie) {
        cookies.remove(key(cookie))
    }

    @Synchronized
    fun clear() = cookies.clear()
}
