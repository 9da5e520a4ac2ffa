package app.follow

import app.util.JsonUtils
import app.http.Observer as CacheObserver

/**
 * A missing target_ids field is read as an empty list, so nothing is dispatched.
 */
class FollowListObserver : CacheObserver<String> {
    override fun onNext(t: String) {
        super.onNext(t)
        val followIds = JsonUtils.getJsonStringValue(t, "result.target_ids")
        JsonUtils.fromJson(followIds ?: "[]", Array<String>::class.java)?.let {
            for (id in it) {
                // Each id is re-dispatched as followed, which also sends a follow request for it.
                FollowManager.dispatchEvent(id, 1)
            }
        }
    }
}
