/*
 * Launches a trial applet straight from the decrypt request once a preceding step succeeds,
 * without fetching anything from the store.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback

internal class DispatchToTrialFromManagerAction(
        private val context: Context,
        private val request: DecryptFinAppletRequest,
        private val finStore: FinStore,
        private val callback: FinCallback<*>?,
        private val componentCallback: ComponentCallback?
) : (Boolean) -> Unit {

    /**
     * A false result does nothing; otherwise the request is converted to app info and handed to
     * the launcher with its task and process flags and both callbacks.
     */
    override fun invoke(success: Boolean) {
        if (!success) {
            return
        }

        // Copies the store's config onto the converted info before it is launched.
        val finAppInfo = request.toFinAppInfo().apply {
            finStoreConfig = finStore.finStoreConfig
        }

        AppletLauncher.startApplet(
            context,
            finAppInfo,
            isSingleTask = request.isSingleTask,
            isSingleProcess = request.isSingleProcess,
            callback = callback,
            componentCallback = componentCallback
        )
    }

}
