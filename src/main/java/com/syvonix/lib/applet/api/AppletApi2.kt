/*
 * Dispatches applet API events to handler objects and wraps each caller's reply path in a Callback
 * that fills in errMsg. onCreate must run first. It builds every BUILT_IN class by reflection into
 * handlers and indexes each by its event names in handlerByName, which findApi checks after the
 * registered extension APIs. callSync returns the answer as text, and callAsync sends it through
 * the bridge from the main thread. Lifecycle and activity-result calls fan out to the built-in
 * handlers. Activity results are routed by request code through pendingResults or, failing that,
 * to each handler's last callback.
 */
package com.syvonix.lib.applet.api

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.handler.ApiRegistry
import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.api.storage.StorageSyncApi
import com.syvonix.lib.applet.api.canvas.CanvasModule
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject

/**
 * The applet's JS API calls: each event goes to the API registered for its name: the host's
 * extension APIs (see FinAppClient.extensionApiManager), then the runtime's built-in handlers
 * ([BUILT_IN], created as their constructors ask when the applet starts). A name nobody answers
 * fails with "<name>:fail not supported".
 */
class AppletApi2(
    private val host: Host,
    private val controller: AppletController,
    private val finStoreConfig: FinStoreConfig
) {

    /**
     * Order in BUILT_IN matters twice. create can only pass a constructor a handler built earlier
     * in the list, and a later class takes over any event name an earlier one also declares.
     */
    companion object {
        private const val TAG = "AppletApi2"

        /** The runtime's built-in handlers, one line each. */
        private val BUILT_IN: List<Class<out IApi>> = listOf(
            StorageSyncApi::class.java,
            com.syvonix.lib.applet.api.setting.AuthSettingApi::class.java,
            com.syvonix.lib.applet.api.applet.NavigateApi::class.java,
            com.syvonix.lib.applet.api.applet.FavoriteAppletApi::class.java,
            com.syvonix.lib.applet.api.applet.ManageAppletApi::class.java,
            com.syvonix.lib.applet.api.applet.EventReportApi::class.java,
            com.syvonix.lib.applet.api.menu.GetMenuButtonRectApi::class.java,
            com.syvonix.lib.applet.api.share.ShareMenuApi::class.java,
            com.syvonix.lib.applet.api.config.ShareAppMessageApi::class.java,
            com.syvonix.lib.applet.api.sms.SendSmsApi::class.java,
            com.syvonix.lib.applet.api.crypto.CryptoApi::class.java,
            com.syvonix.lib.applet.api.performance.PerformanceApi::class.java,
            com.syvonix.lib.applet.api.globalvariables.GlobalVariablesApi::class.java,
            com.syvonix.lib.applet.api.memory.MemoryWarningApi::class.java,
            com.syvonix.lib.applet.api.debug.RemoteDebugApi::class.java,
            com.syvonix.lib.applet.api.debug.DebugModeApi::class.java,
            com.syvonix.lib.applet.api.vconsole.VConsoleApi::class.java,
            com.syvonix.lib.applet.api.userprofile.GetUserProfileApi::class.java,
            com.syvonix.lib.applet.api.config.OperateWXDataApi::class.java,
            com.syvonix.lib.applet.api.config.FinstoreConfigApi::class.java,
            com.syvonix.lib.applet.api.config.MoreMenuApi::class.java,
            com.syvonix.lib.applet.api.config.Base64ToTempFileApi::class.java,
            com.syvonix.lib.applet.api.supervise.SuperviseApi::class.java,
            com.syvonix.lib.applet.api.restart.RestartMiniProgramApi::class.java,
            com.syvonix.lib.applet.api.device.AccelerometerApi::class.java,
            com.syvonix.lib.applet.api.device.CompassApi::class.java,
            com.syvonix.lib.applet.api.device.GyroscopeApi::class.java,
            com.syvonix.lib.applet.api.device.DeviceMotionApi::class.java,
            com.syvonix.lib.applet.api.device.VibrateApi::class.java,
            com.syvonix.lib.applet.api.device.NetworkTypeApi::class.java,
            com.syvonix.lib.applet.api.device.AccessibilityApi::class.java,
            com.syvonix.lib.applet.api.device.ScreenApi::class.java,
            com.syvonix.lib.applet.api.location.LocationModule::class.java,
            com.syvonix.mop.plugins.maps.apis.location.LocationPlugin::class.java,
            com.syvonix.mop.plugins.maps.apis.map.MapPlugin::class.java,
            com.syvonix.lib.applet.api.audio.InnerAudioApi::class.java,
            com.syvonix.lib.applet.api.audio.VoiceApi::class.java,
            com.syvonix.lib.applet.api.nfc.NfcModule::class.java,
            com.syvonix.lib.applet.api.game.FontModule::class.java,
            com.syvonix.lib.applet.api.game.GameConfigModule::class.java,
            CanvasModule::class.java,
            com.syvonix.lib.applet.api.audio.LivePlayerTaskApi::class.java,
            com.syvonix.lib.applet.api.audio.LivePusherTaskApi::class.java,
            com.syvonix.lib.applet.api.audio.NativeViewTaskApi::class.java,
            com.syvonix.lib.applet.api.device.SystemInfoApi::class.java,
            com.syvonix.lib.applet.api.network.RequestModule::class.java,
            com.syvonix.lib.applet.api.network.DownloadFileApi::class.java,
            com.syvonix.lib.applet.api.network.UploadFileApi::class.java,
            com.syvonix.lib.applet.api.network.TaskAbortApi::class.java,
            com.syvonix.lib.applet.api.network.BackgroundFetchApi::class.java,
            com.syvonix.lib.applet.api.network.LocalIpModule::class.java,
            com.syvonix.lib.applet.api.domain.DomainParamsApi::class.java,
            com.syvonix.lib.applet.api.socket.SocketApi::class.java,
            com.syvonix.lib.applet.api.socket.tcp.TcpSocketModule::class.java,
            com.syvonix.lib.applet.api.udp.UdpApi::class.java,
            com.syvonix.lib.applet.api.audio.ImageApi::class.java,
            com.syvonix.lib.applet.api.audio.CameraModule::class.java,
            com.syvonix.lib.applet.api.audio.ChooseMediaApi::class.java,
            com.syvonix.lib.applet.api.audio.VideoModule::class.java,
            com.syvonix.lib.applet.api.device.ScanCodeApi::class.java,
            com.syvonix.lib.applet.api.file.FileApi::class.java,
            com.syvonix.lib.applet.api.file.RequestCacheApi::class.java,
            com.syvonix.lib.applet.api.dialog.DialogApi::class.java,
            com.syvonix.lib.applet.api.dialog.PageNavigationApi::class.java,
            com.syvonix.lib.applet.api.dialog.AlertApi::class.java,
            com.syvonix.lib.applet.api.dialog.ButtonApi::class.java,
            com.syvonix.lib.applet.api.dialog.PageScrollApi::class.java,
            com.syvonix.lib.applet.api.dialog.TabBarApi::class.java,
            com.syvonix.lib.applet.api.dialog.WindowSizeApi::class.java,
            com.syvonix.lib.applet.api.dialog.KeyboardApi::class.java,
            com.syvonix.lib.applet.visualeffect.VisualEffectApi::class.java,
        )
    }

    /**
     * This is a getter, so it reads host.activity on every use rather than keeping the first one.
     */
    private val activity: Activity get() = host.activity

    /** Callbacks of calls that started an activity for a result, by request code. */
    private val pendingResults = HashMap<Int, Pair<IApi, ICallback>>()

    /** The built-in handlers, in [BUILT_IN]'s order, and each by the event names it answers. */
    private val handlers = ArrayList<IApi>()
    /**
     * Filled by createHandlers from each handler's apis(). It stays empty until onCreate runs, so
     * earlier calls find only the registered extension APIs.
     */
    private val handlerByName = HashMap<String, IApi>()

    /** Each built-in handler's last callback, for activity results it waits for itself. */
    private val lastCallbacks = HashMap<IApi, ICallback>()

    /**
     * Null or empty names find nothing, and a registered extension API hides a built-in with the
     * same name.
     */
    private fun findApi(name: String?): IApi? {
        if (name.isNullOrEmpty()) return null
        return FinAppClient.extensionApiManager.getRegisteredApis()[name] ?: handlerByName[name]
    }

    /**
     * Creates a handler with what its constructor asks for: the host, its activity (as context),
     * this manager or the applet's controller, or a handler created before it; anything else null.
     */
    private fun create(type: Class<out IApi>): IApi {
        // Uses whichever constructor the class declares first and makes it callable even when it
        // isn't public.
        val constructor = type.declaredConstructors.first()
        constructor.isAccessible = true
        // For each parameter, the four candidates are tried in this order and the first that is an
        // instance of its type wins. If none fits, the handlers built so far are tried, and with
        // no match at all the argument is null.
        val args = constructor.parameterTypes.map { param ->
            listOf<Any>(host, host.activity, this, controller).firstOrNull { param.isInstance(it) }
                ?: handlers.firstOrNull { param.isInstance(it) }
        }
        // A null passed to a primitive or non-null Kotlin parameter makes this throw, and
        // createHandlers catches it.
        return constructor.newInstance(*args.toTypedArray()) as IApi
    }

    /**
     * A class that fails to build is logged and skipped, so the classes after it are still created
     * and its event names get no built-in answer.
     */
    private fun createHandlers() {
        for (type in BUILT_IN) {
            val api = try {
                create(type)
            } catch (e: Exception) {
                FLog.e(TAG, "cannot create ${type.name}", e)
                continue
            }
            // The handler is added before its names are indexed, so one whose apis() returns null
            // still gets lifecycle calls but is found by no name.
            handlers.add(api)
            api.apis()?.forEach { handlerByName[it] = api }
        }
    }

    private fun invoke(api: IApi, event: Event, callback: ICallback) {
        val name = event.name.orEmpty()
        // Only built-in handlers record a callback here, and each new call replaces the previous
        // one. Extension APIs therefore never get the lastCallbacks fallback in onActivityResult.
        if (handlers.contains(api)) lastCallbacks[api] = callback
        // An AppletApi also receives the host's app id; every other API gets the three-argument
        // call.
        if (api is AppletApi) {
            api.invoke(host.appId, name, params(event), callback)
        } else {
            api.invoke(name, params(event), callback)
        }
    }

    /**
     * Blank or unparsable params become an empty object, so handlers always receive a JSONObject.
     */
    private fun params(event: Event): JSONObject = try {
        if (event.params.isNullOrBlank()) JSONObject() else JSONObject(event.params)
    } catch (e: Exception) {
        JSONObject()
    }

    /**
     * For example, failure("scan", "no result") gives {"errMsg":"scan:fail no result"}, and a null
     * name is written as "null".
     */
    private fun failure(name: String?, reason: String): JSONObject =
        JSONObject().put("errMsg", "$name:fail $reason")

    /** Runs the call and answers at once: the API's result, or its failure. */
    fun callSync(event: Event): String {
        val api = findApi(event.name) ?: return failure(event.name, "not supported").toString()
        // A non-null return from a SyncApi is the answer; a null return falls through to the
        // callback path below.
        if (api is SyncApi) {
            api.invoke(event.name, params(event))?.let { return it }
        }
        // The callback can fill this only if the handler answers before invoke returns, on this
        // same thread.
        var answer: JSONObject? = null
        invoke(api, event, object : Callback(api, event.name) {
            override fun answer(result: JSONObject) {
                answer = result
            }
        })
        // If a handler answers later, answer is still null here, so the caller gets the "no
        // result" failure and the late answer goes nowhere.
        return (answer ?: failure(event.name, "no result")).toString()
    }

    /** Runs the call on the main thread; the answer goes back through the bridge to the event's callback id. */
    fun callAsync(event: Event, bridge: IJSBridge) {
        // An unknown name is answered straight away on the calling thread, without a hop to the
        // main thread.
        val api = findApi(event.name)
        if (api == null) {
            bridge.invokeCallbackHandler(event.callbackId, failure(event.name, "not supported").toString())
            return
        }
        // calls come on the JS bridge's thread; the handlers touch the window and views
        MainHandler.runOnUiThread {
            invoke(api, event, object : Callback(api, event.name) {
                override fun answer(result: JSONObject) {
                    // Callback has already put errMsg in, so the result goes to the event's
                    // callbackId unchanged.
                    bridge.invokeCallbackHandler(event.callbackId, result.toString())
                }
            })
        }
    }

    /** The built-in handlers are created, and they and the registered APIs told the applet starts (once). */
    fun onCreate() {
        createHandlers()
        handlers.forEach { it.onCreate() }
        // toSet() makes an API object registered under several names get one onCreate, not one per
        // name.
        FinAppClient.extensionApiManager.getRegisteredApis().values.toSet().forEach { it.onCreate() }
    }

    fun onResume() {
        // Only built-ins that are BaseApi or ApiRegistry hear resume. The ApiRegistry call runs
        // only when the BaseApi call yields null, so a class that is both gets resumed once, as a
        // BaseApi.
        handlers.forEach { (it as? BaseApi)?.onResume() ?: (it as? ApiRegistry)?.onResume() }
    }

    fun onPause() {
        // Uses the same dispatch as onResume; registered extension APIs get neither call.
        handlers.forEach { (it as? BaseApi)?.onPause() ?: (it as? ApiRegistry)?.onPause() }
    }

    fun onNewIntent(intent: Intent) {
        // Only BaseApi handlers get the new intent.
        handlers.forEach { (it as? BaseApi)?.onNewIntent(intent) }
    }

    fun onDestroy() {
        // Both maps are cleared first, so a result arriving after this reaches no handler.
        pendingResults.clear()
        lastCallbacks.clear()
        handlers.forEach { it.onDestroy() }
        // toSet() again gives each registered API object a single onDestroy.
        FinAppClient.extensionApiManager.getRegisteredApis().values.toSet().forEach { it.onDestroy() }
    }

    /**
     * A result goes to the call that asked for it through its callback, else to every built-in handler
     * that was called (with its last callback).
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // remove makes each request code answer once. For example, a handler whose Callback
        // started an activity with code 7 gets that result through the same Callback, and no other
        // handler does.
        val pending = pendingResults.remove(requestCode)
        if (pending != null) {
            pending.first.onActivityResult(requestCode, resultCode, data, pending.second)
            return
        }
        // Without a pending entry, every built-in handler with a recorded callback gets the
        // result, so each one must check requestCode itself.
        handlers.forEach { api -> lastCallbacks[api]?.let { api.onActivityResult(requestCode, resultCode, data, it) } }
    }

    /**
     * Inner so it can reach activity and pendingResults; each subclass decides where the finished
     * JSON goes.
     */
    private abstract inner class Callback(private val api: IApi, private val name: String?) : ICallback {

        abstract fun answer(result: JSONObject)

        override fun onSuccess(result: JSONObject?) {
            val r = result ?: JSONObject()
            // An errMsg set by the handler wins, and the handler's own object is modified.
            // Otherwise onSuccess(null) for "scan" answers {"errMsg":"scan:ok"}.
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

        /**
         * Cancel is reported as a failure with "fail cancel" and no data.
         */
        override fun onCancel() {
            answer(JSONObject().put("errMsg", "$name:fail cancel"))
        }

        override fun startActivity(intent: Intent?) {
            // Starts from the host's current activity; nothing is recorded, since no result comes
            // back.
            activity.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            // Recorded before starting so that onActivityResult can route the answer back. A new
            // call using a request code that is still pending overwrites the earlier entry.
            pendingResults[requestCode] = api to this
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
