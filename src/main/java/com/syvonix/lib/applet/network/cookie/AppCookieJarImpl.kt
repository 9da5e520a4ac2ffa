/*
 * Keeps an applet's cookies in an in-memory store backed by a persistence layer, loading the saved
 * ones when constructed. Every method takes the jar's lock, so pruning, saving, reloading and
 * clearing never interleave.
 */
package com.syvonix.lib.applet.network.cookie

import com.syvonix.lib.applet.network.cookie.cache.InMemoryCookieStore
import com.syvonix.lib.applet.rest.cookiejar.persistence.CookiePersistence
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * One applet's cookie jar: cookies in memory, the lasting ones also kept on disk; expired ones are
 * dropped when asked for.
 */
class AppCookieJarImpl(
    override val appId: String,
    private val cache: InMemoryCookieStore,
    private val persistence: CookiePersistence
) : AppCookieJar {

    init {
        cache.addAll(persistence.loadAll(appId))
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        // Session cookies stay in memory only, so they are gone once the jar is built again.
        persistence.saveAll(appId, cookies.filter { it.persistent() })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // A cookie whose expiresAt is earlier than now is removed from memory and disk before
        // matching begins.
        val expired = cache.all().filter { it.expiresAt() < now }
        expired.forEach { cache.remove(it) }
        persistence.removeAll(appId, expired)
        // Only cookies whose domain, path and secure flag match the URL are sent with the request.
        return cache.all().filter { it.matches(url) }
    }

    @Synchronized
    override fun loadCookies(appId: String) {
        cache.addAll(persistence.loadAll(appId))
    }

    @Synchronized
    override fun clear() {
        cache.clear()
        // Wipes both memory and disk, so nothing comes back on the next load.
        persistence.removeAll(appId)
    }
}
