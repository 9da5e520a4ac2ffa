/*
 * Serves the JS bridge of an HtmlWebLayout's page under the "HtmlWebView" tag. publish passes
 * events to the service bridge tagged with the layout's view id. invokeHandler parses the params
 * and runs the named API from WebApisManager on the main thread. Each call gets a BridgeCallback,
 * which writes the answer back into the same web view through
 * FinChatJSBridge.invokeCallbackHandler with that call's callback id.
 */
package com.syvonix.lib.applet.api

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.JSBridgeHandler
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject

/**
 * The bridge of a page's web-view component: the outside page's script calls the web-view APIs
 * ([WebApisManager]) through it, and each answer goes back to the call's callback id in that page.
 */
internal class ApiInvoker(
    private val host: Host,
    private val apis: WebApisManager,
    private val layout: HtmlWebLayout
) : JSBridgeHandler {

    override fun getBridgeTag(): String = "HtmlWebView"

    /** What the outside page publishes goes to the service as the component's. */
    override fun publish(event: String?, params: String?, viewIds: String?) {
        host.sendToServiceJSBridge(event, params, layout.getViewId(), null)
    }

    override fun invokeHandler(event: String?, params: String?, callbackId: String) {
        val name = event.orEmpty()
        MainHandler.runOnUiThread {
            val callback = BridgeCallback(layout, name, callbackId)
            val param = try {
                // Null params count as "{}" and unparsable ones become an empty object, so an API
                // always gets a JSONObject.
                JSONObject(params ?: "{}")
            } catch (e: Exception) {
                JSONObject()
            }
            // invoke reports false when no web API takes the name, and the page is then answered
            // through onFail.
            if (!apis.invoke(name, param, callback)) callback.onFail(apiFail(name, "not supported"))
        }
    }

    /** Answers one call of the component's page ([getBridge] is the layer it came from). */
    class BridgeCallback(
        private val bridge: HtmlWebLayout,
        private val name: String,
        private val callbackId: String
    ) : ICallback {

        fun getBridge(): Any = bridge

        private fun answer(result: JSONObject?, status: String) {
            val r = result ?: JSONObject()
            // An errMsg set by the API is kept; otherwise the status is added, so onSuccess(null)
            // for "scan" sends {"errMsg":"scan:ok"}.
            if (!r.has("errMsg")) r.put("errMsg", "$name:$status")
            // callbackId and the JSON are spliced into the script unchanged, so callbackId must
            // already be valid script, such as a number.
            bridge.webView.executeJavaScript("javascript:FinChatJSBridge.invokeCallbackHandler($callbackId,$r)", null)
        }

        override fun onSuccess(result: JSONObject?) = answer(result, "ok")

        override fun onFail(result: JSONObject?) = answer(result, "fail")

        override fun onFail() = answer(null, "fail")

        override fun onCancel() = answer(JSONObject().put("errMsg", "$name:fail cancel"), "fail")

        override fun startActivity(intent: Intent?) {
            bridge.context.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            (bridge.context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
