/*
 * Handles the follow-list response. It takes the id array at result.target_ids and moves each id
 * from the local unfollowed set to the followed set in key-value storage.
 */
package app.follow

import app.util.JsonUtils
import app.http.CacheRequest
import com.zenbefen.android.lib_architecture.framework.AdvertisementCache.Companion.cacheId
import com.zenbefen.android.lib_repository.mmkv.MmkvRepository
import app.http.Observer as CacheObserver

class FollowListObserver : CacheObserver<String> {
    override fun onNext(t: String) {
        super.onNext(t)
        val followIds = JsonUtils.getJsonStringValue(t, "result.target_ids")
        // A missing path falls back to "[]", so the loop runs zero times.
        JsonUtils.fromJson(followIds ?: "[]", Array<String>::class.java)?.let {
            for (id in it) {
                // Each id is only marked followed on the device; the server already has it.
                MmkvRepository.remove(id, cacheId + "_off")
                MmkvRepository.add(CacheRequest(id, value = 1), cacheId + "_on")
            }
        }
    }
}
