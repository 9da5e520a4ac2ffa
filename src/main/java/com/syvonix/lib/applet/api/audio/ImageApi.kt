/*
 * Exposes the image calls listed in apis() to applets and sends each one to a lazily built
 * ImageModuleHandler, which does the real work and also receives activity results. invoke returns
 * without any callback when event or param is null, and fails names it does not know. Saving to
 * the album first asks for the writePhotosAlbum scope and reaches the handler only once that scope
 * is granted. onDestroy touches the handler only if it was ever created.
 */
package com.syvonix.lib.applet.api.audio

import android.content.Intent
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

internal class ImageApi(private val host: Host) : BaseApi2(host.activity) {

    companion object {
        private const val TAG = "ImageModule"
    }

    /**
     * Kept as a Lazy object, not only as a delegate, so that onDestroy can call isInitialized
     * without creating the handler.
     */
    private val imageModuleHandlerLazy = lazy { ImageModuleHandler(host) }

    private val imageModuleHandler by imageModuleHandlerLazy

    override fun apis(): Array<String> = arrayOf(
        "chooseImage", "previewImage", "previewMedia", "compressImage", "saveImageToPhotosAlbum",
        "editImage", "cropImage"
    )

    /**
     * Every activity result is forwarded to the handler, which is created here if no earlier call
     * has built it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        imageModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
    }

    override fun onDestroy() {
        if (!imageModuleHandlerLazy.isInitialized()) {
            return
        }
        imageModuleHandler.onDestroy()
    }

    override fun invoke(event: String?, param: JSONObject?, callback: ApiCallback) {
        FLog.d(
            TAG,
            "invoke event=$event param=$param callback=$callback"
        )
        // On a null event or param the caller gets neither onSuccess nor onFail.
        if (event == null || param == null) return
        // cropImage and editImage share the handler's editImage method, and the first argument
        // tells them apart: cropImage passes "fixedCrop" and editImage passes "unFixedCrop".
        when (event) {
            "previewImage" -> previewImage(param, callback)
            "previewMedia" -> previewMedia(param, callback)
            "compressImage" -> compressImage(param, callback)
            "saveImageToPhotosAlbum" -> saveImageToAlbum(event, param, callback)
            "cropImage" -> cropImage("fixedCrop", param, callback)
            "editImage" -> cropImage("unFixedCrop", param, callback)
            "chooseImage" -> chooseImage(event, param, callback)
            else -> callback.onFail()
        }
    }

    private fun chooseImage(event: String, param: JSONObject, callback: ApiCallback) {
        FLog.d(TAG, "chooseImage param=$param")
        imageModuleHandler.chooseImage(event, param, callback)
    }

    private fun previewImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewImage(param, callback)
    }

    private fun previewMedia(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewMedia(param, callback)
    }

    private fun compressImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.compressImage(param, callback)
    }

    private fun saveImageToAlbum(event: String, param: JSONObject, callback: ICallback) {
        // A new scope manager is built on each call for this applet's id, and the same manager and
        // request go to the handler so it can report the outcome against them.
        val scopeManager = AppletScopeManager(context, host.appId)
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope("scope.writePhotosAlbum")
        scopeManager.requestScope(host, scopeRequest) { granted ->
            if (granted) {
                imageModuleHandler.saveImageToAlbum(event, param, scopeManager, scopeRequest, callback)
            } else {
                // When the scope is refused, the refusal is recorded against the scope before
                // authDeny sends the failure, tagged with the event name, back to the applet.
                scopeManager.authResultCallback("scope.writePhotosAlbum", false)
                authDeny(callback, event)
            }
        }
    }

    private fun cropImage(type: String, param: JSONObject, callback: ApiCallback) {
        imageModuleHandler.editImage(type, param, callback)
    }

}
