package app.http2

import com.zenbefen.android.lib_repository.external.HttpRequestType
import di.c_2
import je.b_2
import ke.k_2
import java.nio.charset.Charset
import ze.a_2

/**
 * Map defaults are new linked maps per instance, keeping insertion order. Only type and
 * returnSource can change after construction.
 */
class CacheRequest(
    val key: String,
    val params: Map<String, String> = linkedMapOf(),
    val bodyParams: Map<String, Any> = linkedMapOf(),
    val headerParams: Map<String, String> = linkedMapOf(),
    val charset: Charset = c_2.b,
    var type: HttpRequestType = HttpRequestType.GET,
    val storeValue: Any? = null,
    val subscriberOn: k_2 = a_2.b(),
    val observerOn: k_2 = b_2.e(),
    var returnSource: Boolean = false,
    val sync: Boolean = false
)
