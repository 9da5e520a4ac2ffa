/*
 * Completion callback for the preload: both success and error call the parent manager's
 * dispatchToRemote with the parent's context, request and callbacks, so a failed preload still
 * goes on to the remote launch. The result string and progress updates are ignored.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.interfaces.FinCallback

internal class FinAppManagerDispatchToRemoteWithPreloadOnSuccess1(
    private val parent: FinAppManagerDispatchToRemoteWithPreload1
) : FinCallback<String> {
    override fun onSuccess(result: String?) {
        parent.manager.dispatchToRemote(
            parent.context,
            parent.request,
            parent.callback,
            parent.componentCallback
        )
    }

    override fun onError(code: Int, message: String) {
        parent.manager.dispatchToRemote(
            parent.context,
            parent.request,
            parent.callback,
            parent.componentCallback
        )
    }

    override fun onProgress(status: Int, info: String) {
    }
}
