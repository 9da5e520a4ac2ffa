/*
 * Holds the settings for one cached HTTP request: the key, the query, body and header maps, the
 * charset, the method, and the RxJava schedulers for subscribing and observing.
 */
package app.http

import com.zenbefen.android.lib_repository.external.HttpRequestType
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.nio.charset.Charset
import io.reactivex.schedulers.Schedulers

/**
 * The maps default to empty insertion-ordered maps, and work defaults to the io scheduler with
 * results delivered on the Android main thread. The type and returnSource fields stay mutable
 * after construction.
 */
class CacheRequest(
    val key: String,
    val params: Map<String, String> = linkedMapOf(),
    val bodyParams: Map<String, Any> = linkedMapOf(),
    val headerParams: Map<String, String> = linkedMapOf(),
    val charset: Charset = Charsets.UTF_8,
    var type: HttpRequestType = HttpRequestType.GET,
    val value: Any? = null,
    val subscriberOn: Scheduler = Schedulers.io(),
    val observerOn: Scheduler = AndroidSchedulers.mainThread(),
    var returnSource: Boolean = false,
    val sync: Boolean = false
)
