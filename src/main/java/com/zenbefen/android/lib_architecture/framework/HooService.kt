/*
 * Bound Android service exposing an AIDL binder. callFlutter passes a method name and an argument
 * string to InvokerRegistry, with the caller's callback wrapped as a function. callHooExpandMethod
 * forwards the same inputs to whatever handler HooExpandManager returns.
 */
package com.zenbefen.android.lib_architecture.framework

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import com.zenbefen.android.lib_architecture.framework.HooExpandManager as LocationManager
import app.invoker.InvokerRegistry

class HooService : Service() {

    /**
     * RemoteCallbackList keeps the registered cross-process callbacks and drops any whose process
     * dies.
     */
    val callbacks = RemoteCallbackList<HooAidlCallback>()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private val binder: HooAidlInterface.Stub = object : HooAidlInterface.Stub() {
        override fun callFlutter(
            methodName: String,
            arguments: String,
            callback: HooAidlCallback
        ) {
            InvokerRegistry.invoke(methodName, arguments, CallFlutterCallback(callback))
        }

        override fun callHooExpandMethod(
            methodName: String,
            arguments: String, callback: HooAidlCallback
        ) {
            // When no handler is returned, the call does nothing and the callback is never
            // invoked.
            LocationManager.getHooExpandMethod()?.callHooAppExpandMethod(methodName, arguments, callback)
        }

        fun registerCallback(callback: HooAidlCallback) {
            callbacks.register(callback)
        }

        fun unregisterCallback(callback: HooAidlCallback) {
            callbacks.unregister(callback)
        }
    }
}
