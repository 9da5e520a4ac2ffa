/*
 * Turns JSON camera commands from the page into changes on the host's shared CameraManager: hiding
 * or showing the camera, flash mode, front or back lens, and frame size. The "cname" field picks
 * the handler. Each handler first maps its input onto a fixed set of allowed values and stores the
 * result in that webview's params. It applies the change to the current camera only when the
 * webview's camera is not hidden. Replies go to pageCore.invokeCallback on the main thread, and
 * the Boolean return tells the caller whether the command was taken.
 */
package com.syvonix.lib.applet.camera5

import com.syvonix.lib.applet.camera.CameraManager
import com.syvonix.lib.applet.camera.realistic.RealisticCamera1
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject

internal class CameraCommandHandler(private val pageCore: PageCore) {

    /**
     * Lazy, so the manager is looked up from the page's host on the first command rather than at
     * construction.
     */
    private val cameraManager: CameraManager by lazy {
        CameraManager.getInstance(pageCore.getHost())
    }

    /**
     * operation的时候传入webviewId作为key查找camera
     **/
    fun handleOperation(operation: String?, callbackId: String?): Boolean {
        if (operation == null) {
            return false
        }
        // org.json throws JSONException for malformed text, and nothing here catches it.
        val json = JSONObject(operation)
        // optInt yields 0 when "webviewId" is absent.
        val webviewId = json.optInt("webviewId")
        // The command is declined unless some camera exists or this webview's camera is marked
        // hidden.
        if (!cameraManager.hasCameras() && !cameraManager.isCameraHidden(webviewId)) {
            return false
        }
        val handled = when (json.optString("cname")) {
            // Toggling always counts as handled and sends no callback.
            Operation.TOGGLE_CAMERA -> {
                handleToggleCamera(json)
                true
            }
            Operation.FLASH -> {
                handleFlash(webviewId, json, callbackId)
            }
            Operation.DEVICE_POSITION -> {
                handleDevicePosition(webviewId, json, callbackId)
            }
            Operation.FRAME_SIZE -> {
                handleFrameSize(webviewId, json, callbackId)
            }
            else -> {
                false
            }
        }
        return handled
    }

    private object Operation {
        const val TOGGLE_CAMERA = "updateTCCamera"
        const val FLASH = "flash"
        const val DEVICE_POSITION = "devicePosition"
        const val FRAME_SIZE = "frameSize"
    }

    private fun handleToggleCamera(json: JSONObject) {
        val webViewId = json.optInt("webviewId")
        // A missing "hide" defaults to false, so the camera is shown and resumed.
        val hide = json.optBoolean("hide", false)
        cameraManager.setCameraHidden(webViewId, hide)
        if (hide) {
            // Pause and resume act on the manager's current camera, not on one looked up by
            // webviewId.
            cameraManager.getCurrentCamera()?.pause()
        } else {
            cameraManager.getCurrentCamera()?.resume()
        }
    }

    private fun handleFlash(webviewId: Int, json: JSONObject, callbackId: String?): Boolean {
        // Any unknown value falls back to "auto"; for example "red" becomes "auto".
        val value = json.optString("data", "auto")
        val flash = when (value) {
            "on" -> "on"
            "off" -> "off"
            "auto" -> "auto"
            "torch" -> "torch"
            else -> "auto"
        }
        // If there is no current camera or its id is not an Int, this returns false before storing
        // the flash value anywhere.
        val cameraId = cameraManager.getCurrentCamera()?.getCameraId() as? Int ?: return false
        val existCamera = cameraManager.getHideParams(cameraId)
        existCamera.flash = flash

        cameraManager.getParams(webviewId)?.apply {
            put("flash", flash)
        }

        // A hidden camera still counts as handled, but the reply is "updateCamera:fail" and the
        // mode is only stored.
        if (!cameraManager.isCameraHidden(webviewId)) {
            cameraManager.getCurrentCamera()?.setFlashMode(flash)
            sendResult(callbackId, "updateCamera:ok")
        } else {
            sendResult(callbackId, "updateCamera:fail")
        }
        return true
    }

    private fun handleDevicePosition(webviewId: Int, json: JSONObject, callbackId: String?): Boolean {
        val value = json.optString("data", "back")
        val devicePosition = when (value) {
            "front" -> "front"
            "back" -> "back"
            else -> "back"
        }
        cameraManager.getParams(webviewId)?.apply {
            put("devicePosition", devicePosition)
        }
        // The position is stored before this check, so a hidden camera keeps it but gets no reply.
        if (cameraManager.isCameraHidden(webviewId)) {
            return false
        }
        // The lens switches only when the current camera is a RealisticCamera1; otherwise the
        // reply is still "ok".
        val camera = cameraManager.getCurrentCameraAs<RealisticCamera1>()
        if (camera != null) {
            if (devicePosition != "front") {
                camera.setCameraId(camera.getCameraInfo().facingBack)
            } else {
                camera.setCameraId(camera.getCameraInfo().facingFront)
            }
        }
        sendResult(callbackId, "updateCamera:ok")
        return true
    }

    private fun handleFrameSize(webviewId: Int, json: JSONObject, callbackId: String?): Boolean {
        // Reads the "frameSize" key, not "data" as flash and position do; anything other than
        // small, medium or large becomes "medium".
        val frameSize = json.optString("frameSize", "medium").let {
            when (it) {
                "small", "medium", "large" -> {
                    it
                }
                else -> "medium"
            }
        }

        cameraManager.getParams(webviewId)?.apply {
            put("frameSize", frameSize)
        }

        if (cameraManager.isCameraHidden(webviewId)) {
            return false
        }
        if (frameSize.isNotEmpty()) {
            cameraManager.getCurrentCamera()?.setFrameSize(frameSize)
            sendResult(callbackId, "updateCamera:ok")
        }
        return frameSize.isNotEmpty()
    }

    /**
     * The optional callback runs on the reply JSON after "errMsg" is set, so it can add fields or
     * overwrite that key before the reply is sent.
     */
    fun sendResult(callbackId: String?, msg: String, callback: (JSONObject.() -> Unit)? = null) {
        MainHandler.get().post {
            val json = JSONObject()
            json.put("errMsg", msg)
            callback?.invoke(json)
            pageCore.invokeCallback(callbackId, json.toString())
        }
    }
}
