/*
 * Keeps one module-internal AdvertisementCache reference; it starts null, setAdvertisementCache
 * replaces it, and passing null clears it again.
 */
package com.zenbefen.android.lib_architecture.framework

/**
 * Holds the app's state cache (subscriptions and the like, an AdvertisementCache), which the module that
 * keeps it registers at start.
 */
internal object StateCacheManager {
    private var advertisementCache: AdvertisementCache? = null

    @JvmStatic
    fun getAdvertisementCache(): AdvertisementCache? = advertisementCache

    @JvmStatic
    fun setAdvertisementCache(cache: AdvertisementCache?) {
        advertisementCache = cache
    }
}
