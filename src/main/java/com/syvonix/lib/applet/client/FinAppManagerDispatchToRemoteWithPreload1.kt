/*
 * Handles the framework info fetched before a remote launch. On success it preloads the offline
 * applet at offlineAppletPath for appId through the store. On error it goes straight to
 * dispatchToRemote. The preload's completion callback also calls dispatchToRemote on both
 * outcomes, so the launch proceeds whether the preload works or not.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback

internal class FinAppManagerDispatchToRemoteWithPreload1(
        val manager: FinAppManager,
        private val finStore: FinStore,
        val context: Context,
        private val appId: String,
        private val offlineAppletPath: String?,
        val request: RemoteFinAppletRequest,
        val callback: FinCallback<*>?,
        val componentCallback: ComponentCallback?
) : FinCallback<FrameworkInfo> {

    override fun onSuccess(fwInfo: FrameworkInfo) {
        // A null path throws NullPointerException here, so the caller must supply a path whenever
        // this callback can succeed.
        if (offlineAppletPath == null) {
            throw NullPointerException()
        }
        finStore.preload(
                context,
                appId,
                fwInfo,
                offlineAppletPath,
                FinAppManagerDispatchToRemoteWithPreloadOnSuccess1(this)
        )
    }

    override fun onError(code: Int, message: String) {
        manager.dispatchToRemote(
                context,
                request,
                callback,
                componentCallback
        )
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgress(status: Int, info: String) {
    }
}
