/*
 * Keeps each id's follow state in two local sets, cacheId+"_on" for followed and cacheId+"_off"
 * for unfollowed, and sends changes to the server. Each network call finds its endpoint in the
 * "app_state" config entry on first use and keeps it in an inherited field: dynamicAd for the
 * list, launchAd for follow, inAppAd for unfollow. It then retries itself. dispatchEvent updates
 * the local sets before sending the request, so findIndexById shows the change at once. refresh
 * fetches the server list, and FollowListObserver merges it into the followed set.
 */
package app.follow

import android.text.TextUtils
import app.util.JsonUtils
import app.cache.CacheManager
import com.zenbefen.android.lib_architecture.framework.AdvertisementCache
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ApiBean
import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import com.zenbefen.android.lib_repository.mmkv.MmkvRepository
import app.http.CacheRequest
import app.http.CacheTarget

internal object FollowManager : AdvertisementCache() {

    /**
     * Serializes the followed set, so the key changes whenever an id enters or leaves it.
     */
    override val cacheKey: String
        get() = JsonUtils.toJson(MmkvRepository.getStringArray(cacheId + "_on"))

    override fun refresh() {
        if (dynamicAd != null) {
            CacheManager.execute(
                CacheRequest(
                    dynamicAd!!.url,
                    type = HttpRequestType.fromValue(dynamicAd!!.method!!),
                ),
                CacheTarget(
                    String::class.java,
                    observer = FollowListObserver()
                ),
                Repository.Network
            )
            return
        }
        // API not known yet: read it from the app config, then retry
        val appState = ConfigCenter.getConfigMap()["app_state"] as String? ?: return
        val json = JsonUtils.getJsonStringValue(appState, "dataBinding.followList.api") ?: ""
        dynamicAd = JsonUtils.fromJson(json, ApiBean::class.java)
        // The retry happens only when the parsed url is non-empty. With the field now set, the
        // second call goes straight to the request branch, so the recursion is one level deep.
        if (dynamicAd != null && !TextUtils.isEmpty(dynamicAd!!.url)) refresh()
    }

    override fun dispatchEvent(id: String, status: Int) {
        // Only status 1 means follow. Any other value, e.g. dispatchEvent("42", 0), removes "42"
        // from the followed set, adds it to the unfollowed set and calls unfollow("42").
        if (status == 1) {
            MmkvRepository.remove(id, cacheId + "_off")
            MmkvRepository.add(CacheRequest(id, value = status), cacheId + "_on")
            follow(id)
        } else {
            MmkvRepository.remove(id, cacheId + "_on")
            MmkvRepository.add(CacheRequest(id, value = status), cacheId + "_off")
            unfollow(id)
        }
    }

    fun follow(id: String) {
        if (launchAd != null) {
            CacheManager.execute(
                CacheRequest(
                    launchAd!!.url, mapOf("target_id" to id),
                    type = HttpRequestType.fromValue(launchAd!!.method!!),
                ),
                CacheTarget(String::class.java, observer = FollowObserver(id)),
                Repository.Network
            )
            return
        }
        val appState = ConfigCenter.getConfigMap()["app_state"] as String? ?: return
        val json = JsonUtils.getJsonStringValue(appState, "dataBinding.follow.api") ?: ""
        launchAd = JsonUtils.fromJson(json, ApiBean::class.java)
        if (launchAd != null && !TextUtils.isEmpty(launchAd!!.url)) follow(id)
    }

    fun unfollow(id: String) {
        if (inAppAd != null) {
            CacheManager.execute(
                CacheRequest(
                    inAppAd!!.url, mapOf("target_id" to id),
                    type = HttpRequestType.fromValue(inAppAd!!.method!!),
                ),
                CacheTarget(String::class.java, observer = UnfollowObserver(id)),
                Repository.Network
            )
            return
        }
        val appState = ConfigCenter.getConfigMap()["app_state"] as String? ?: return
        val json = JsonUtils.getJsonStringValue(appState, "dataBinding.unFollow.api") ?: ""
        inAppAd = JsonUtils.fromJson(json, ApiBean::class.java)
        if (inAppAd != null && !TextUtils.isEmpty(inAppAd!!.url)) unfollow(id)
    }

    override fun findIndexById(id: String): Int {
        // Returns 1 or 0, the same values dispatchEvent treats as followed or not. The unfollowed
        // set is not checked, so an id never seen also gives 0.
        return if (MmkvRepository.contains(id, cacheId + "_on")) 1 else 0
    }
}
