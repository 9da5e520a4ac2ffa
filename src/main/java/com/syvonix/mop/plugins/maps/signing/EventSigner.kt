/*
 * Builds a key for an event by joining the event name, the top-level keys of a JSON parameter
 * string and each number narrowed to Short, comma-separated, then hashing the result. The hash
 * comes from a FinClipSDKCoreManager that is built once, on first use. For example, "tap",
 * {"a":1,"b":2} and [3] give "tap,a,b,3" before hashing.
 */
package com.syvonix.mop.plugins.maps.signing

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager
import org.json.JSONObject

internal object EventSigner {

    /**
     * Built only when the first key is hashed, then reused by every later call.
     */
    private val serviceLazy = lazy { FinClipSDKCoreManager.Builder().build() }

    private val service: FinClipSDKCoreManager by serviceLazy

    private fun digest(base: String): String = service.messageDigestBySM(base)

    /**
     * key: event 与参数名拼接后计算消息摘要
     */
    fun buildEventKey(event: String, paramName: String?, paramSubMapName: IntArray?): String {
        val sb = StringBuilder().apply {
            append(event)
            paramName?.let {
                // paramName must be a JSON object text, or JSONObject throws JSONException. Keys
                // are added in the order keys() returns them.
                val keys = JSONObject(paramName).keys()
                while (keys.hasNext()) {
                    append(",").append(keys.next())
                }
            }
            paramSubMapName?.let {
                for (name in paramSubMapName) {
                    // toShort keeps the low 16 bits, so 70000 becomes 4464 and two different ints
                    // can give the same key text.
                    append(",").append(name.toShort())
                }
            }
        }.toString()
        return digest(sb)
    }

    fun buildEventKey(event: String, paramName: String?, paramSubMapName: Int): String {
        return buildEventKey(event, paramName, intArrayOf(paramSubMapName))
    }

}
