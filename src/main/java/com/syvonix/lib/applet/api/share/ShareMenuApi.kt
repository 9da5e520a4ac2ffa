/*
 * Serves the showShareMenu and hideShareMenu applet calls by reducing an optional "menus" array to
 * the two known share targets. It then toggles one forward-menu flag on the current page. Both
 * calls report success with a null result even when no page is open or nothing changed.
 */
package com.syvonix.lib.applet.api.share

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import org.json.JSONObject

class ShareMenuApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        const val API_SHOW_SHARE_MENU = "showShareMenu"
        const val API_HIDE_SHARE_MENU = "hideShareMenu"
        private const val TARGET_SHARE_APP_MESSAGE = "shareAppMessage"
        private const val TARGET_SHARE_TIMELINE = "shareTimeline"
    }

    override fun apis(): Array<String> {
        return arrayOf(API_SHOW_SHARE_MENU, API_HIDE_SHARE_MENU)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Unknown event names are ignored, and their callback is never invoked.
        when (event) {
            API_SHOW_SHARE_MENU -> showShareMenu(param, callback)
            API_HIDE_SHARE_MENU -> hideShareMenu(param, callback)
            else -> {
            }
        }
    }

    private fun showShareMenu(param: JSONObject, callback: ICallback) {
        // The default is shareAppMessage when param is empty or has no non-empty "menus" array.
        var menus = arrayListOf(TARGET_SHARE_APP_MESSAGE)
        if (!param.isEmpty()) {
            param.optJSONArray("menus")?.let { array ->
                val count = array.length()
                if (count > 0) {
                    // A non-empty array replaces the default outright and unknown entries are
                    // dropped, so ["foo"] leaves the list empty and nothing is shown.
                    menus.clear()
                    for (idx in 0 until count) {
                        val menu = array.optString(idx)
                        if (menu == TARGET_SHARE_APP_MESSAGE || menu == TARGET_SHARE_TIMELINE) {
                            menus.add(menu)
                        }
                    }
                }
            }
        }

        // Either target turns on the same single forward-menu flag.
        if (menus.contains(TARGET_SHARE_APP_MESSAGE) || menus.contains(TARGET_SHARE_TIMELINE)) {
            host.currentPage()?.pageCore?.setShowForwardMenuByAppletApi(true)
        }

        callback.onSuccess(null)
    }

    private fun hideShareMenu(param: JSONObject, callback: ICallback) {
        // Hiding defaults to both targets.
        var menus = arrayListOf(TARGET_SHARE_APP_MESSAGE, TARGET_SHARE_TIMELINE)
        if (!param.isEmpty()) {
            param.optJSONArray("menus")?.let { array ->
                val count = array.length()
                if (count > 0) {
                    menus.clear()
                    for (idx in 0 until count) {
                        val menu = array.optString(idx)
                        if (menu == TARGET_SHARE_APP_MESSAGE || menu == TARGET_SHARE_TIMELINE) {
                            menus.add(menu)
                        }
                    }
                }
            }
        }

        // A request naming only unknown targets, such as ["foo"], is widened back to both, so it
        // hides just like an empty request.
        if (!menus.contains(TARGET_SHARE_APP_MESSAGE) && !menus.contains(TARGET_SHARE_TIMELINE)) {
            menus.add(TARGET_SHARE_APP_MESSAGE)
            menus.add(TARGET_SHARE_TIMELINE)
        }
        // Only shareAppMessage clears the flag, so ["shareTimeline"] alone leaves the forward menu
        // shown.
        if (menus.contains(TARGET_SHARE_APP_MESSAGE)) {
            host.currentPage()?.pageCore?.setShowForwardMenuByAppletApi(false)
        }

        callback.onSuccess(null)
    }

}
