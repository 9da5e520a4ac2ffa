/*
 * Each host process binds and gets the same binder, whose calls run on binder threads. Registered
 * callbacks live in the companion's list, which every binding in this process shares, and each is
 * matched to an applet by the appId it reports. Closing, back navigation and event delivery look
 * up that callback. Applet starts go through FinAppClient's applet API manager, and generic calls
 * go to the host's main-process handler. Each answer is forwarded to the caller's IpcCallbacks,
 * and a failure to reach the caller is swallowed.
 */
package com.syvonix.lib.applet.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.log.FLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The server side of the runtime that every applet host binds to (action
 * `<package>.action.APP_AIDL_SERVER`). It keeps the hosts' callbacks, so that a running applet can
 * be closed by its appId, and passes the applets' main-process calls to the host app's handler.
 */
class FinAppAIDLService : Service() {

    private val server = object : IFinAppAidlServer.Stub() {

        override fun registerCallback(callback: IFinAppCallback?) {
            if (callback == null) return
            // Matches by binder, since each registration can arrive as a different proxy object
            // for the same host binder; dropping the old entry first keeps one entry per host.
            callbacks.removeAll { it.asBinder() == callback.asBinder() }
            callbacks.add(callback)
        }

        override fun unregisterCallback(callback: IFinAppCallback?) {
            if (callback == null) return
            // Unknown or already removed callbacks are ignored.
            callbacks.removeAll { it.asBinder() == callback.asBinder() }
        }

        override fun onNavigationBarCloseButtonClicked(appId: String?) {
            FLog.d(TAG, "onNavigationBarCloseButtonClicked $appId")
        }

        /**
         * No host animations are set for applet activities, so the hosts keep the system ones.
         */
        override fun getActivityTransitionAnim(): MutableMap<Any?, Any?>? = null

        override fun finishRunningApplet(appId: String?) {
            // A null appId, or no running process for it, ends the call here silently.
            val process = AppletProcessManager.findByAppId(appId ?: return) ?: return
            for (callback in callbacks) {
                // Reading appId is a remote call, so a host that has died throws and is skipped
                // instead of stopping the loop.
                val sameApp = try {
                    callback.appId == appId
                } catch (e: Exception) {
                    false
                }
                if (sameApp) {
                    // Every registered callback that reports this appId is told to close, not just
                    // the latest one.
                    callback.closeApplet(process)
                }
            }
        }

        override fun navigateToMiniProgram(requestType: String?, appId: String?, startParams: String?, extraData: MutableMap<Any?, Any?>?, isPreload: Boolean, isDebugMode: Boolean, callback: IpcCallbacks?) {
            // The shorter form starts with an empty api server and no source applet.
            navigateToMiniProgram(requestType, "", appId, startParams, null, extraData, isPreload, isDebugMode, callback)
        }

        /**
         * Starts the applet [appId] of the same store as the runtime starts any applet by id (its key
         * check and store first); the start's answer goes back to the calling applet.
         */
        override fun navigateToMiniProgram(requestType: String?, apiServer: String?, appId: String?, startParams: String?, fromAppId: String?, extraData: MutableMap<Any?, Any?>?, isPreload: Boolean, isDebugMode: Boolean, callback: IpcCallbacks?) {
            // Only the exact LOCAL_INTERFACE name picks the local-interface request; any other
            // type, null included, starts by appId with start params parsed from JSON.
            val request = if (requestType == IFinAppletRequest.Type.LOCAL_INTERFACE.name) {
                IFinAppletRequest.fromLocalInterface(apiServer.orEmpty(), appId.orEmpty())
            } else {
                IFinAppletRequest.fromAppId(apiServer.orEmpty(), appId.orEmpty()).also {
                    it.startParams = gSon.fromJson(startParams, FinAppInfo.StartParams::class.java)
                }
            }
            start(request, callback)
        }

        /** The applet navigated back to gets the data the closing applet hands back, and comes to the front. */
        override fun navigateBackApp(appId: String?, extraData: String?, toAppId: String?) {
            // Needs both a registered callback and a running process for the target; if either is
            // missing, the data is dropped and the target stays where it is.
            val target = callbackOf(toAppId ?: return) ?: return
            val process = AppletProcessManager.findByAppId(toAppId) ?: return
            target.setAppData(process, appId, extraData)
            target.moveTaskToFront()
        }

        /** Starts an applet from its sealed start info (goToMiniProgram). */
        override fun navigateToApp(appId: String?, info: String?, isPreload: Boolean, isDebugMode: Boolean) {
            start(DecryptFinAppletRequest(info.orEmpty()), null)
        }

        override fun navigateToAppByQrCode(qrCode: String?, isPreload: Boolean, isDebugMode: Boolean) {
            start(IFinAppletRequest.fromQrCode(qrCode.orEmpty()), null)
        }

        private fun start(request: IFinAppletRequest, callback: IpcCallbacks?) {
            // The application is preferred as the context, and the service itself is used when
            // none is set.
            val context = FinAppClient.application ?: this@FinAppAIDLService
            FinAppClient.appletApiManager.startApplet(context, request, object : FinCallback<String> {
                override fun onSuccess(result: String?) {
                    // The caller may have died meanwhile; a failed delivery is dropped so it can't
                    // throw into the start flow.
                    try {
                        callback?.onSuccess(result)
                    } catch (ignored: Exception) {
                    }
                }

                override fun onError(code: Int, error: String?) {
                    try {
                        callback?.onError(code, error)
                    } catch (ignored: Exception) {
                    }
                }

                override fun onProgress(status: Int, info: String?) {}
            })
        }

        /**
         * With no handler set by the host app the call gets no answer.
         */
        override fun call(method: String?, params: String?, callback: IpcCallbacks?) {
            // Without a handler this side sends no answer at all, so the caller's callback is
            // never invoked by this service.
            val handler = FinAppProcessClient.getMainProcessCallHandler() ?: return
            // A null method is passed as an empty string, and params go through as given, null
            // included.
            handler.onAppletProcessCall(method.orEmpty(), params, object : FinSimpleCallback<String>() {
                override fun onSuccess(result: String) {
                    try {
                        callback?.onSuccess(result)
                    } catch (ignored: Exception) {
                    }
                }

                override fun onError(code: Int, error: String?) {
                    try {
                        callback?.onError(code, error)
                    } catch (ignored: Exception) {
                    }
                }
            })
        }
    }

    /**
     * Every bind returns the same stub, so all hosts talk to one server object.
     */
    override fun onBind(intent: Intent?): IBinder = server

    companion object {
        private const val TAG = "FinAppAIDLService"

        /** The callbacks of the applet hosts bound now (one process: shared by the service's binders). */
        private val callbacks = CopyOnWriteArrayList<IFinAppCallback>()

        /** The host callback of the running applet [appId], if its host has registered one. */
        @JvmStatic
        fun callbackOf(appId: String): IFinAppCallback? = callbacks.lastOrNull {
            // An appId read that throws, such as from a dead host, counts as no match, and
            // lastOrNull prefers the latest registration.
            try {
                it.appId == appId
            } catch (e: Exception) {
                false
            }
        }
    }
}
