/*
 * The unfollow counterpart of FollowObserver: it reads the name at result.ret_plus.data.name and
 * tracks an unfollow analytics event with the id and that name, which may be null.
 */
package app.follow

import app.analytics.Analytics
import com.zenbefen.android.lib_base.base.BaseApplication
import app.util.JsonUtils
import app.http.Observer as CacheObserver
import app.event.EventData

class UnfollowObserver(private val id: String) : CacheObserver<String> {
    override fun onNext(t: String) {
        val name = JsonUtils.getJsonStringValue(t, "result.ret_plus.data.name")
        val rawEvent = mapOf("id" to id, "name" to name)
        val event = EventData.generateUnFollowData(rawEvent)
        Analytics.track(BaseApplication.getInstance(), event)
    }
}
