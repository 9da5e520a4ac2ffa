/*
 * Collects the host's web APIs into one WebModuleApi, routes events to it by name and forwards
 * activity lifecycle calls. onCreate must run first: until then no name is registered, so invoke
 * returns false. onDestroy empties every map.
 */
package com.syvonix.lib.applet.api

import android.content.Intent
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.api.domain.WebModuleApi
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.load.AppletController
import org.json.JSONObject

/**
 * The APIs a web-view page of the applet may call: the host app's extension web APIs, registered
 * with FinAppClient's extensionWebApiManager or given by the process client's callback for this
 * activity. It finds an API by its event name and passes the activity's lifecycle on to them.
 */
internal class WebApisManager(
    private val host: Host,
    private val controller: AppletController,
    private val finStoreConfig: FinStoreConfig
) {

    /**
     * Each of an API's names maps to the same object, so iteration goes through distinctApis to
     * reach every API once.
     */
    private val apis = LinkedHashMap<String, IApi>()

    /** The callback of each API's last call, which its activity results answer. */
    private val lastCallbacks = HashMap<IApi, ICallback>()

    fun onCreate() {
        // APIs from both sources are merged, and duplicates are dropped before they are handed to
        // the module.
        val registered = ArrayList<IApi>(FinAppClient.extensionWebApiManager.getRegisteredApis().values)
        FinAppProcessClient.getCallback()?.getRegisterExtensionWebApis(host.activity)?.filterNotNull()?.let {
            registered.addAll(it)
        }
        // the web-view pages' module: its invokeMiniProgramAPI calls the host's web APIs by name
        register(WebModuleApi(host.activity, host, registered.distinct()))
    }

    private fun register(api: IApi) {
        // An API that reports null names is neither registered nor created. A name already present
        // is taken over by this API.
        val names = api.apis() ?: return
        for (name in names) {
            apis[name] = api
        }
        api.onCreate()
    }

    fun getApi(event: String): IApi? = apis[event]

    /**
     * Runs [event] on its API; false when no API has that name.
     */
    fun invoke(event: String, param: JSONObject, callback: ICallback): Boolean {
        val api = apis[event] ?: return false
        // Only the newest callback per API is kept, so an activity result answers the latest call
        // to that API.
        lastCallbacks[api] = callback
        api.invoke(event, param, callback)
        return true
    }

    private fun distinctApis(): List<IApi> = apis.values.distinct()

    /**
     * Only BaseApi instances hear resume, pause and new intents; every IApi hears onDestroy.
     */
    fun onResume() {
        distinctApis().forEach { (it as? BaseApi)?.onResume() }
    }

    fun onPause() {
        distinctApis().forEach { (it as? BaseApi)?.onPause() }
    }

    fun onNewIntent(intent: Intent) {
        distinctApis().forEach { (it as? BaseApi)?.onNewIntent(intent) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An API that has never been invoked has no callback here and gets no activity result.
        distinctApis().forEach { api -> lastCallbacks[api]?.let { api.onActivityResult(requestCode, resultCode, data, it) } }
    }

    fun onDestroy() {
        distinctApis().forEach { it.onDestroy() }
        apis.clear()
        lastCallbacks.clear()
    }
}
