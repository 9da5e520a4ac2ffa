/*
 * Handles a fresh launch ad response. It parses the new launch entries and the previously cached
 * ones, then passes both lists with the ad cache key to ConfigCenter.cacheLaunchAds. Finally it
 * stores the new response as the cached splash content. The old entries must be read before that
 * final put, because the put overwrites them.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.lib_architecture.model.Launch
import app.cache.CacheManager
import app.http.CacheRequest
import app.util.JsonUtils
import app.log.Logger2

internal object LaunchAdResultHandler : (String) -> Unit {
    override fun invoke(result: String) {
        val res = JsonUtils.fromJson(result, AdvertisementBean::class.java)
        val resultObj = res?.launch

        val cached = ConfigCenter.readCache("SPLASH_AD_CONTENT")
        val cachedLauncherAdObj = JsonUtils.fromJson(cached, AdvertisementBean::class.java)

        val cacheKey = ConfigCenter.getAdCacheKey()
        val launches = arrayListOf<Launch>()

        try {
            // The launch field may be a single object or an array. Each entry is turned back into
            // JSON and parsed into a Launch, so one object gives a one-element list and any other
            // shape gives an empty list.
            if (resultObj is Map<*, *>) {
                val launch = Launch(0)
                launch.parse(JsonUtils.toJson(resultObj))
                launches.add(launch)
            } else if (resultObj is List<*>) {
                resultObj.forEach {
                    val launch = Launch(0)
                    launch.parse(JsonUtils.toJson(it))
                    launches.add(launch)
                }
            }
            val oldLaunches = arrayListOf<Launch>()
            val cachedLauncherAd = cachedLauncherAdObj?.launch
            if (cachedLauncherAd is Map<*, *>) {
                val launch = Launch(0)
                launch.parse(JsonUtils.toJson(cachedLauncherAd))
                oldLaunches.add(launch)
            } else if (cachedLauncherAd is List<*>) {
                cachedLauncherAd.forEach {
                    val launch = Launch(0)
                    launch.parse(JsonUtils.toJson(it))
                    oldLaunches.add(launch)
                }
            }
            ConfigCenter.cacheLaunchAds(launches, oldLaunches, cacheKey)
        } catch (e: Exception) {
        }
        Logger2.info("ConfigCenter", "启动广告---更新启动广告缓存")
        // This runs whether or not the parsing above succeeded, so the stored splash content
        // follows the latest response.
        CacheManager.put(CacheRequest("SPLASH_AD_CONTENT", value = JsonUtils.toJson(res)))
    }

}
