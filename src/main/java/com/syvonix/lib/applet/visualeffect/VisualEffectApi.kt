/*
 * Handles the setVisualEffectOnCapture applet call, which adds or clears FLAG_SECURE on the host
 * activity's window, so its content is hidden from or shown in screenshots and screen capture.
 */
package com.syvonix.lib.applet.visualeffect

import android.app.Activity
import android.view.WindowManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.client.FinAppConfigPriority
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

internal class VisualEffectApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        const val SET_VISUAL_EFFECT_ON_CAPTURE = "setVisualEffectOnCapture"
    }

    override fun apis(): Array<String> {
        return arrayOf(
            SET_VISUAL_EFFECT_ON_CAPTURE
        )
    }

    /**
     * Events other than the one listed in apis fall through without answering the callback.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            SET_VISUAL_EFFECT_ON_CAPTURE -> applyVisualEffect(event, param, callback)
        }
    }

    private fun applyVisualEffect(event: String, param: JSONObject, callback: ICallback) {
        val visualEffect = param.optString("visualEffect")
        // Only none and hidden are accepted; a missing or other value fails with invalid request
        // data.
        if (visualEffect != "none" && visualEffect != "hidden") {
            callback.onFail(event.apiFail("invalid request data"))
            return
        }

        // Allowed only when screenShotPriority is APPLET_FILE or appConfig.enableScreenShot is
        // true.
        if (host.finAppConfig.screenShotPriority != FinAppConfigPriority.APPLET_FILE && !host.appConfig.enableScreenShot) {
            callback.onFail(event.apiFail("invalid request"))
            return
        }

        // When the context is not an Activity, the method returns without answering the callback.
        val activity = context as? Activity ?: return
        when (visualEffect) {
            "none" -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                callback.onSuccess(event.apiOk())
            }
            "hidden" -> {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                callback.onSuccess(event.apiOk())
            }
        }
    }

}
