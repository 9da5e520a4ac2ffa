package com.syvonix.lib.applet.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.syvonix.lib.applet.client.FinAppProcessClient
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
            callbacks.removeAll { it.asBinder() == callback.asBinder() }
            callbacks.add(callback)
        }

        override fun unregisterCallback(callback: IFinAppCallback?) {
            if (callback == null) return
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
            val process = AppletProcessManager.findByAppId(appId ?: return) ?: return
            for (callback in callbacks) {
                if (callback.appId == appId) {
                    callback.closeApplet(process)
                }
            }
        }

        /**
         * With no handler set by the host app the call gets no answer.
         */
        override fun call(method: String?, params: String?, callback: IpcCallbacks?) {
            val handler = FinAppProcessClient.getMainProcessCallHandler() ?: return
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

    override fun onBind(intent: Intent?): IBinder = server

    companion object {
        private const val TAG = "FinAppAIDLService"

        /** The callbacks of the applet hosts bound now (one process: shared by the service's binders). */
        private val callbacks = CopyOnWriteArrayList<IFinAppCallback>()

        /** The host callback of the running applet [appId], if its host has registered one. */
        @JvmStatic
        fun callbackOf(appId: String): IFinAppCallback? = callbacks.lastOrNull {
            try {
                it.appId == appId
            } catch (e: Exception) {
                false
            }
        }
    }
}
