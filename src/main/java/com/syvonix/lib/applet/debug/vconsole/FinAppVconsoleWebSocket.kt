/*
 * Points the remote debugger at one web view by id. For example, view id 3 selects the runtime
 * page "webview:3".
 */
package com.syvonix.lib.applet.debug.vconsole

import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager

/**
 * Connects a remote-debugged applet's service web view to the debugger: its devtools page (titled
 * "webview:<view id>" by the engine) becomes the runtime the remote console talks to.
 */
internal object FinAppVconsoleWebSocket {

    fun connect(webView: FinWebView) {
        RemoteDebugManager.switchRuntimePage("webview:" + webView.viewId)
    }
}
