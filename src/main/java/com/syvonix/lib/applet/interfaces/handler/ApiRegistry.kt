/*
 * Implementers supply getApis(); apis() and invoke derive from that map, and the lifecycle hooks
 * do nothing by default.
 */
package com.syvonix.lib.applet.interfaces.handler

import android.content.Intent
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONException
import org.json.JSONObject

/**
 * A group of API handlers by event name. As an API it answers each event through its handler: the
 * sync result when the handler gives one, else the handler's async call.
 */
interface ApiRegistry : IApi {

    fun getApis(): Map<String, ApiHandler>

    override fun apis(): Array<String> = getApis().keys.toTypedArray()

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // An event with no handler fails at once, without a result object.
        val handler = getApis()[event] ?: return callback.onFail()
        // A null sync result hands the call to invokeAsync with the same params string, which by
        // default fails.
        val result = handler.invokeSync(event, param.toString())
            ?: return handler.invokeAsync(event, param.toString(), callback)
        // A sync result that is not valid JSON becomes an empty object, which then counts as
        // success.
        val json = try {
            JSONObject(result)
        } catch (e: JSONException) {
            JSONObject()
        }
        // For example, {"errMsg":"getFoo:fail denied"} goes to onFail with that object, while
        // {"errMsg":"getFoo:ok"} or a result with no errMsg goes to onSuccess.
        if (json.optString("errMsg").contains(":fail")) callback.onFail(json) else callback.onSuccess(json)
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    fun onPause() {}

    fun onResume() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {}
}
