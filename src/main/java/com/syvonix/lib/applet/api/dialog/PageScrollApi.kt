/*
 * Handles pageScrollTo by converting the requested offset from dp to pixels and asking the current
 * page to scroll. It does so only when the page's web view is ready.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.isFalse
import org.json.JSONObject

class PageScrollApi(private val host: Host) : BaseApi(host.activity) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "pageScrollTo" -> scrollPage(param, callback)
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("pageScrollTo")
    }

    private fun scrollPage(json: JSONObject, callback: ICallback) {
        // An empty parameter object fails at once. A non-empty object with missing keys goes on
        // with 0 for the numbers and an empty scrollId.
        if (json.length() < 1) {
            callback.onFail();
            return
        }
        val page = host.currentPage()
        if (page?.isWebViewReady() == true) {
            // Only scrollTop is converted to pixels, and duration is passed on unchanged.
            val scrollTop = dipToPx(context, json.optInt("scrollTop"))
            val duration = json.optInt("duration")
            val id = json.optString("scrollId")
            page?.scrollTo(scrollTop, duration, id)
            callback.onSuccess(null)
        }
    }
}
