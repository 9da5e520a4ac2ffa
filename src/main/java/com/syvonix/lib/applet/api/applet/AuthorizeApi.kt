/*
 * Answers the "authorize" bridge event by reporting success with no data and without reading the
 * parameters; any other event name is ignored and gets no callback.
 */
package com.syvonix.lib.applet.api.applet

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

class AuthorizeApi(activity: Activity) : BaseApi(activity) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "authorize" -> authorize(param, callback)
        }
    }

    private fun authorize(param: JSONObject, callback: ICallback) {
        callback.onSuccess(null)
    }

    override fun apis(): Array<String> {
        return arrayOf("authorize")
    }
}
