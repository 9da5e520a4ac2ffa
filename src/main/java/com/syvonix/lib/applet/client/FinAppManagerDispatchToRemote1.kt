/*
 * Acts on a boolean permission for a remote applet. When the value is true, it stamps the app info
 * with the store's current config and starts the applet with the request's task and process flags,
 * passing both callbacks through. When it is false, it does nothing.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback

internal class FinAppManagerDispatchToRemote1(
        private val context: Context,
        private val finAppInfo: FinAppInfo,
        private val finStore: FinStore,
        private val request: RemoteFinAppletRequest,
        private val callback: FinCallback<*>?,
        private val componentCallback: ComponentCallback?

) : (Boolean) -> Unit {
    override fun invoke(allowLoadApplet: Boolean) {
        if (allowLoadApplet) {
            // This changes the finAppInfo instance given at construction, so the config is also
            // visible to any other holder of that object.
            finAppInfo.finStoreConfig = finStore.getConfig()
            AppletLauncher.startApplet(
                    context = context,
                    finAppInfo = finAppInfo,
                    callback = callback,
                    componentCallback = componentCallback,
                    isSingleTask = request.isSingleTask,
                    isSingleProcess = request.isSingleProcess
            )
        }

    }
}
