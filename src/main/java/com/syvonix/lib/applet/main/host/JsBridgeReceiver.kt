/*
 * Handles broadcasts for one host. The cookie actions carry the host's appId in their names, so
 * each host's receiver matches only its own, while the bridge action is shared and filtered by an
 * optional appId extra.
 */
package com.syvonix.lib.applet.main.host

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager

/**
 * Broadcasts to an applet's host from elsewhere in the app: an event for the service's JS bridge
 * (ACTION_SEND_TO_SERVICE_JS_BRIDGE: event, params, viewId), and cookie changes for this applet
 * (ACTION_WEB_VIEW_SET_COOKIE.<appId>: url, cookie; ACTION_WEB_VIEW_REMOVE_COOKIE.<appId>).
 */
internal class JsBridgeReceiver(private val host: Host) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        // Read on every broadcast, so the action names always use the host's current appId.
        val appId = host.appId
        when (action) {
            "ACTION_SEND_TO_SERVICE_JS_BRIDGE" -> {
                val targetAppId = intent.getStringExtra("appId")
                // Without an appId extra every host's receiver forwards the event; a different
                // appId is skipped.
                if (targetAppId != null && targetAppId != appId) return
                // An absent viewId gives null rather than 0.
                val viewId = if (intent.hasExtra("viewId")) intent.getIntExtra("viewId", 0) else null
                host.sendToServiceJSBridge(intent.getStringExtra("event"), intent.getStringExtra("params"), viewId, null)
            }
            "ACTION_WEB_VIEW_SET_COOKIE.$appId" -> {
                // Nothing is set unless both url and cookie are present.
                val url = intent.getStringExtra("url") ?: return
                val cookie = intent.getStringExtra("cookie") ?: return
                CookieManager.getInstance().setCookie(url, cookie)
            }
            "ACTION_WEB_VIEW_REMOVE_COOKIE.$appId" -> {
                // Clears every cookie of the process-wide CookieManager, not only those of one
                // url; the null callback means no completion notice.
                CookieManager.getInstance().removeAllCookies(null)
            }
        }
    }
}
