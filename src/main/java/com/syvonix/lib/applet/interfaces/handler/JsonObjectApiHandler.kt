/*
 * Adapts AbstractApiHandler to org.json parameters: the raw string becomes a JSONObject, and both
 * hooks forward to the matching invoke overload, with an empty JSONObject in place of a null
 * param.
 */
package com.syvonix.lib.applet.interfaces.handler

import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

abstract class JsonObjectApiHandler : AbstractApiHandler<JSONObject>() {

    override fun parseParams(params: String): JSONObject {
        return JSONObject(params)
    }

    /** The sync call with the parsed params; null when the handler answers only asynchronously. */
    open fun invoke(event: String, json: JSONObject): String? = null

    /**
     * Unless it is overridden, this falls through to the base onInvokeAsync, which throws the
     * not-implemented error.
     */
    open fun invoke(event: String, json: JSONObject, callback: ICallback) = super.onInvokeAsync(event, json, callback)

    override fun onInvokeSync(event: String, param: JSONObject?): String? = invoke(event, param ?: JSONObject())

    override fun onInvokeAsync(event: String, param: JSONObject?, callback: ICallback) =
        invoke(event, param ?: JSONObject(), callback)
}
