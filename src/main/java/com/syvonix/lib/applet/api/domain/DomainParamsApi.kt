/*
 * Answers the single event getNonBusinessDomainHtmlParams with a JSON object holding a display
 * name, an avatar and a checked URL, all read from the host, and sends it through the callback;
 * any other event is ignored, and a JSONException becomes an onFail with no payload.
 */
package com.syvonix.lib.applet.api.domain

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONException
import org.json.JSONObject

class DomainParamsApi(context: Context, private val host: Host) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf("getNonBusinessDomainHtmlParams")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getNonBusinessDomainHtmlParams" -> {
                buildHtmlParams(callback)
            }
        }
    }

    private fun buildHtmlParams(callback: ICallback) {
        val params = JSONObject()
        try {
            val finAppInfo = host.finAppInfo
            // Falls back to the app id when the title is null, empty or only whitespace; for
            // example, a title of "  " yields appId as appName.
            params.put("appName", finAppInfo.appTitle.takeIf {
                !it.isNullOrBlank()
            } ?: finAppInfo.appId)
            params.put("appAvatar", finAppInfo.appAvatar)
            // With no domain checker the value is null, and JSONObject.put with a null value
            // leaves no url key in the result.
            params.put("url", host.finContext.domainChecker?.getCheckedUrl("business"))
            callback.onSuccess(params)
        } catch (e: JSONException) {
            callback.onFail()
        }
    }
}
