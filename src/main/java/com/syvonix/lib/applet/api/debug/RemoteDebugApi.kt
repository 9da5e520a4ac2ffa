/*
 * Handles the startRemoteDebugMiniProgram bridge call by opening an applet from a QR code string
 * through a lazily created NavigateModuleHandler. When the host lifecycle is not yet RESUMED, the
 * code is parked in pendingQrCode. onResume then consumes it and navigates after a delay, and
 * onDestroy drops it so a parked code cannot open anything after teardown.
 */
package com.syvonix.lib.applet.api.debug

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.applet.NavigateModuleHandler
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.lifecycle.Lifecycle
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.MainHandler

import org.json.JSONObject

class RemoteDebugApi(private val host: Host) : BaseApi(host.activity) {
    /**
     * Holds at most one deferred QR code, so a second call made before resume overwrites the
     * first.
     */
    private var pendingQrCode: String? = null

    private val appletNavigateModuleHandler by lazy {
        NavigateModuleHandler(host)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "startRemoteDebugMiniProgram" -> startRemoteDebugMiniProgram(event, param, callback)
        }
    }

    override fun apis(): Array<String> = arrayOf(
            "startRemoteDebugMiniProgram"
    )

    override fun onDestroy() {
        pendingQrCode = null
    }

    override fun onResume() {
        // The field is cleared before the post, so a later onResume cannot navigate the same code
        // twice. Navigation then runs 500 ms after resume rather than inside the lifecycle
        // callback.
        pendingQrCode?.let {
            pendingQrCode = null
            MainHandler.getHandler().postDelayed({
                appletNavigateModuleHandler.navigateToAppletFromQrCode(it, null)
            }, 500)
        }
    }

    private fun startRemoteDebugMiniProgram(event: String, param: JSONObject, callback: ICallback) {
        val qrCode = param.optString("qrCode")

        // optString yields an empty string for a missing key, so an absent code and an empty code
        // both fail here.
        if (qrCode.isEmpty()) {
            callback.onFail(apiFail(event))
            return
        }

        if (!host.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            pendingQrCode = qrCode
        } else {
            appletNavigateModuleHandler.navigateToAppletFromQrCode(qrCode, null)
        }
    }

}
