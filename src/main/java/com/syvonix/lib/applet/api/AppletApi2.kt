package com.syvonix.lib.applet.api

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.model.Event
import org.json.JSONObject

/**
 * The applet's JS API calls: each event goes to the API registered for its name (the host's
 * extension APIs, see FinAppClient.extensionApiManager); a name nobody answers fails with
 * "<name>:fail not supported".
 */
class AppletApi2(
    private val host: Host,
    private val controller: AppletController,
    private val finStoreConfig: FinStoreConfig
) {

    private val activity: Activity get() = host.activity

    /** Callbacks of calls that started an activity for a result, by request code. */
    private val pendingResults = HashMap<Int, Pair<IApi, ICallback>>()

    private fun findApi(name: String?): IApi? {
        if (name.isNullOrEmpty()) return null
        return FinAppClient.extensionApiManager.getRegisteredApis()[name]
    }

    private fun params(event: Event): JSONObject = try {
        if (event.params.isNullOrBlank()) JSONObject() else JSONObject(event.params)
    } catch (e: Exception) {
        JSONObject()
    }

    private fun failure(name: String?, reason: String): JSONObject =
        JSONObject().put("errMsg", "$name:fail $reason")

    /** Runs the call and answers at once: the API's result, or its failure. */
    fun callSync(event: Event): String {
        val api = findApi(event.name) ?: return failure(event.name, "not supported").toString()
        var answer: JSONObject? = null
        api.invoke(event.name, params(event), object : Callback(api) {
            override fun answer(result: JSONObject) {
                answer = result
            }
        })
        return (answer ?: failure(event.name, "no result")).toString()
    }

    /** Runs the call; the answer goes back through the bridge to the event's callback id. */
    fun callAsync(event: Event, bridge: IJSBridge) {
        val api = findApi(event.name)
        if (api == null) {
            bridge.invokeCallbackHandler(event.callbackId, failure(event.name, "not supported").toString())
            return
        }
        api.invoke(event.name, params(event), object : Callback(api) {
            override fun answer(result: JSONObject) {
                bridge.invokeCallbackHandler(event.callbackId, result.toString())
            }
        })
    }

    /** The registered APIs are told the applet starts (once). */
    fun onCreate() {
        FinAppClient.extensionApiManager.getRegisteredApis().values.toSet().forEach { it.onCreate() }
    }

    fun onResume() {}

    fun onPause() {}

    fun onNewIntent(intent: Intent) {}

    fun onDestroy() {
        pendingResults.clear()
        FinAppClient.extensionApiManager.getRegisteredApis().values.toSet().forEach { it.onDestroy() }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pending = pendingResults.remove(requestCode) ?: return
        pending.first.onActivityResult(requestCode, resultCode, data, pending.second)
    }

    private abstract inner class Callback(private val api: IApi) : ICallback {
        private var name: String? = api.apis()?.firstOrNull()

        abstract fun answer(result: JSONObject)

        override fun onSuccess(result: JSONObject?) {
            val r = result ?: JSONObject()
            if (!r.has("errMsg")) r.put("errMsg", "$name:ok")
            answer(r)
        }

        override fun onFail(result: JSONObject?) {
            val r = result ?: JSONObject()
            if (!r.has("errMsg")) r.put("errMsg", "$name:fail")
            answer(r)
        }

        override fun onFail() {
            answer(JSONObject().put("errMsg", "$name:fail"))
        }

        override fun onCancel() {
            answer(JSONObject().put("errMsg", "$name:fail cancel"))
        }

        override fun startActivity(intent: Intent?) {
            activity.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            pendingResults[requestCode] = api to this
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
