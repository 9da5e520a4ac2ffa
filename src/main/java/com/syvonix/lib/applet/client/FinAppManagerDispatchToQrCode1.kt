/*
 * Handles the result of the QR code lookup. When the lookup yields a StartAppletDecryptRequest, it
 * builds a DecryptFinAppletRequest from the returned info and the original QR code string. It then
 * copies the display and launch options from the QR request onto it and hands it to
 * FinAppManager.dispatchToDecrypt with the same callbacks. Errors go straight to the caller's
 * callback.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

internal class FinAppManagerDispatchToQrCode1(
        private val manager: FinAppManager,
        private val context: Context,
        private val qrCode: String,
        private val request: QrCodeFinAppletRequest,
        private val callback: FinCallback<*>?,
        private val componentCallback: ComponentCallback?

) : FinSimpleCallback<StartAppletDecryptRequest>() {

    override fun onSuccess(result: StartAppletDecryptRequest) {
        val startAppletRequest = result

        // The second argument is the qrCode given at construction, not anything taken from the
        // result.
        val decryptRequest = DecryptFinAppletRequest(
                startAppletRequest.info, qrCode)
        // Options are carried over field by field, so an option added to both request types must
        // also be copied here, or it is lost on the decrypt path.
        decryptRequest.processMode = request.processMode
        decryptRequest.taskMode = request.taskMode
        decryptRequest.schemes = request.schemes
        decryptRequest.replaceUrlMap = request.replaceUrlMap
        decryptRequest.hideMiniProgramCloseButton = request.hideMiniProgramCloseButton
        decryptRequest.hideMiniProgramMoreButton = request.hideMiniProgramMoreButton
        decryptRequest.from = request.from
        decryptRequest.appTitle = request.appTitle
        decryptRequest.appAvatar = request.appAvatar
        decryptRequest.reLaunchMode = request.reLaunchMode
        decryptRequest.disableTbs = request.disableTbs
        // themeStyle and backgroundColorContent are copied only when present, converted with
        // toInt. When they are absent, the decrypt request keeps its own value.
        request.themeStyle?.let {
            decryptRequest.themeStyle = it.toInt()
        }
        request.backgroundColorContent?.let {
            decryptRequest.backgroundColorContent = it.toInt()
        }
        // The component load permission setting is carried over too, so it reaches
        // dispatchToDecrypt with the rest of the options.
        decryptRequest._componentAllowLoadApplet = request._componentAllowLoadApplet
        manager.dispatchToDecrypt(context, decryptRequest, callback, componentCallback)
    }

    override fun onError(code: Int, message: String) {
        // If the callback is null, the error is dropped.
        callback?.onError(code, message)
    }

}
