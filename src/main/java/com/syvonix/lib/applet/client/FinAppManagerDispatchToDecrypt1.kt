/*
 * Acts on a boolean load permission: when it is true, it converts the captured decrypt request
 * into app info, attaches the store's current config, and starts the applet through AppletLauncher
 * with the request's task and process flags and both callbacks. When it is false, it does nothing
 * and neither callback is notified.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback

internal class FinAppManagerDispatchToDecrypt1(
        private val context: Context,
        private val request: DecryptFinAppletRequest,
        private val finStore: FinStore,
        private val callback: FinCallback<*>?,
        private val componentCallback: ComponentCallback?
) : (Boolean) -> Unit {
    override fun invoke(allowLoadApplet: Boolean) {
        if (allowLoadApplet) {
            val finAppInfo = request.toFinAppInfo()
            // The config is read from the store when the permission arrives, not when this object
            // was built.
            finAppInfo.finStoreConfig = finStore.getConfig()
            AppletLauncher.startApplet(
                    context,
                    finAppInfo,
                    callback = callback,
                    componentCallback = componentCallback,
                    isSingleTask = request.isSingleTask,
                    isSingleProcess = request.isSingleProcess
            )
        }
    }
}
