/*
 * Builds a comma-joined string from an event name and parts of its arguments, then digests it with
 * the core manager's messageDigestBySM. A JSON extra adds only its key names, never the values. An
 * object adds its hashCode, and ints add their Short value.
 */
package com.syvonix.lib.applet.security.sign

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager
import com.syvonix.lib.applet.utils.CoreUtil
import org.json.JSONObject

@Suppress("DEPRECATION")
internal object SignatureHelper {

    private val service: FinClipSDKCoreManager by lazy { CoreUtil.coreServiceHolder }

    private fun digest(content: String): String = service.messageDigestBySM(content)

    fun signWithExtra(event: String, extra: String?, appId: String?): String {
        val sb = StringBuilder()
        sb.append(event)
        extra?.let {
            // The JSONObject constructor throws JSONException if extra is not valid JSON object
            // text.
            val extras = JSONObject(it)
            extras.keys().forEach { key ->
                sb.append(",")
                sb.append(key)
            }
        }
        appId?.let {
            sb.append(",")
            sb.append(appId)
        }
        return digest(sb.toString())
    }

    fun signWithObject(event: String, any: Any?): String {
        val sb = StringBuilder()
        sb.append(event)
        any?.let {
            sb.append(",")
            // Equal objects with matching hashCode give the same signature. A null any adds
            // nothing, so only the event is signed.
            sb.append(any.hashCode())
        }
        return digest(sb.toString())
    }

    fun signWithIntParam(event: String, extra: String?, type: Int): String {
        return signWithIntArray(event, extra, intArrayOf(type))
    }

    fun signWithIntArray(event: String, extra: String?, type: IntArray?): String {
        val sb = StringBuilder()
        sb.append(event)
        extra?.let {
            val extras = JSONObject(it)
            extras.keys().forEach { key ->
                sb.append(",")
                sb.append(key)
            }
        }
        type?.forEach { i ->
            sb.append(",")
            // toShort keeps only the low 16 bits, so 65537 is appended as 1.
            sb.append(i.toShort())
        }
        return digest(sb.toString())
    }

}
