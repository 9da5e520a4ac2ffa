/*
 * Starts the more menu's forward and feedback actions for a host. Forwarding sends a share request
 * for the current page to the service bridge, and feedback launches the feedback activity for the
 * applet's id.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.startFeedBackAppletActivity
import org.json.JSONObject

/**
 * The more menu's actions that other screens start too.
 */
object MoreMenuHelper {

    /**
     * The forward item, or a share button ([from]): the service is asked for the current page's
     * share content (onShareAppMessage), which the applet hands to shareAppMessage.
     */
    @JvmStatic
    fun invokeForwardMenuAction(host: Host, from: String) {
        // With no current page there is nothing to share, so nothing is sent.
        val page = host.currentPage() ?: return
        val params = JSONObject().put("from", from).put("path", page.currentPath).put("webViewId", page.webViewId)
        host.appletController.sendToServiceJSBridge("onShareAppMessage", params.toString(), page.webViewId, null)
    }

    /** Opens the applet's feedback page; [opened] gets the applet's id. */
    fun goToFeedbackPage(host: Host, opened: (String) -> Unit) {
        goToFeedbackPage(host.activity, host.finAppInfo)
        // Runs right after the activity is started, not when the feedback page closes.
        opened(host.appId)
    }

    /** Opens the applet's feedback and complaint page. */
    @JvmStatic
    fun goToFeedbackPage(context: Context, finAppInfo: FinAppInfo) {
        context.startFeedBackAppletActivity(finAppInfo.appId)
    }
}
