/*
 * Drives a legacy Camera by integer id for a preview that renders into a SurfaceTexture.
 * openCamera and resume call startCamera, which lets the config listener edit the parameters,
 * picks a focus mode, attaches the texture, sets the display orientation, starts the preview and
 * starts an autofocus loop. pause and close both release the camera; pause keeps the id and
 * listener so resume reopens the same camera, while close clears them. setPreviewTexture should
 * run before opening, because the texture is only read inside startCamera.
 */
package com.syvonix.lib.applet.camera.source

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.syvonix.lib.applet.camera.util.computeDisplayOrientation
import com.syvonix.lib.applet.modules.log.FLog

/**
 * 基于 [Camera] API 的相机源。
 */
internal class VirtualCamera1(
        context: Context
) : CameraIdSource<Int> {

    companion object {
        /**
         * Order is preference: chooseFocusMode takes the first supported entry, so a camera
         * offering AUTO and CONTINUOUS_PICTURE gets CONTINUOUS_PICTURE.
         */
        private val FOCUS_MODES = listOf(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_INFINITY,
                Camera.Parameters.FOCUS_MODE_FIXED
        )
    }

    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * Computed once at construction and never refreshed.
     */
    private val availableCameraIds: CameraIdSource.AvailableCameraIds<Int> = findCameraIds()

    private var camera: Camera? = null

    private var surfaceTexture: SurfaceTexture? = null

    /**
     * -1 until openCamera; resume reuses this value, and close resets it to -1.
     */
    private var cameraId: Int = -1

    private var displayOrientation = 0

    private var configListener: OnConfigListener? = null

    private var paused = false

    /**
     * Bound to the constructing thread's looper; on a thread without one, the !! throws.
     */
    private val handler = Handler(Looper.myLooper()!!)
    /**
     * Checks isOpened because a post may still fire after the camera is released.
     */
    private val autoFocusRunnable: Runnable = Runnable {
        if (!this@VirtualCamera1.isOpened) {
            return@Runnable
        }
        camera?.autoFocus(autoFocusCallback)
    }

    private val autoFocusCallback = Camera.AutoFocusCallback { success, camera ->
        if (!this@VirtualCamera1.isOpened) {
            return@AutoFocusCallback
        }
        // Reposts one second later whether or not focus succeeded, so the loop runs until
        // releaseCamera removes the pending runnable.
        handler.postDelayed(autoFocusRunnable, 1000)
    }

    override fun getCurrentId(): Int = cameraId

    override fun getAvailableIds(): CameraIdSource.AvailableCameraIds<Int> = availableCameraIds

    val isPaused
        get() = paused

    val isOpened
        get() = camera != null

    /**
     * Keeps cameraId and configListener so resume can reopen the same camera.
     */
    fun pause() {
        if (isOpened) {
            releaseCamera()
        }
        paused = true
    }

    fun resume() {
        startCamera(getCurrentId(), configListener)
        // Cleared even if startCamera swallowed a failure.
        paused = false
    }

    fun close() {
        releaseCamera()
        cameraId = -1
        configListener = null
    }

    fun setZoom(zoom: Int) {
        // The preview is stopped around the change; when smooth zoom is supported, it is used
        // instead of setting the zoom parameter.
        camera?.apply {
            stopPreview()
            val parameters = getParameters()
            if (parameters.isSmoothZoomSupported) {
                startSmoothZoom(zoom)
            } else {
                if (parameters.isZoomSupported) {
                    parameters.zoom = zoom
                    setParameters(parameters)
                }
            }
            startPreview()
        }
    }

    fun openCamera(id: Int, config: Any?) {
        // Only null or an OnConfigListener is accepted; any other type throws.
        if (config != null && config !is OnConfigListener) {
            throw IllegalStateException("Only accept OnConfigListener as config parameter")
        }
        // Stored before opening, so resume retries this id even if the open fails.
        cameraId = id
        if (isOpened) {
            releaseCamera()
        }
        startCamera(id, config as? OnConfigListener)
    }

    fun setFlashMode(flashMode: String) {
        camera?.let {
            it.stopPreview()
            val parameters = it.parameters
            // "off" maps to OFF and "torch" to TORCH; every other string, including "on", maps to
            // AUTO.
            val mode =
            when (flashMode) {
                "off" -> Camera.Parameters.FLASH_MODE_OFF
                "torch" -> Camera.Parameters.FLASH_MODE_TORCH
                "on" -> Camera.Parameters.FLASH_MODE_AUTO
                else -> Camera.Parameters.FLASH_MODE_AUTO
            }
            val modes = parameters.supportedFlashModes
            // An unsupported mode or a null list leaves the parameters unchanged, but the preview
            // still restarts.
            if (modes?.contains(mode) == true) {
                parameters.flashMode = mode
                it.setParameters(parameters)
            }
            it.startPreview()
        }
    }

    fun setPreviewTexture(texture: SurfaceTexture) {
        surfaceTexture = texture
    }

    /**
     * When two cameras share a facing, the later index wins; a facing with no camera stays -1.
     */
    private fun findCameraIds(): CameraIdSource.AvailableCameraIds<Int> {
        var facingFront = -1
        var facingBack = -1
        val cameraInfo = Camera.CameraInfo()
        val number = Camera.getNumberOfCameras()
        var index = 0
        while (index < number) {
            Camera.getCameraInfo(index, cameraInfo)
            when (cameraInfo.facing) {
                Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                    facingFront = index
                }
                Camera.CameraInfo.CAMERA_FACING_BACK -> {
                    facingBack = index
                }
                else -> {
                    // The early break is reached only from a camera whose facing is neither front
                    // nor back.
                    if (facingFront >= 0 && facingBack >= 0) {
                        break
                    }
                }
            }
            index++
        }
        return CameraIdSource.AvailableCameraIds(facingFront, facingBack)
    }

    /**
     * Synchronized on the instance, together with startCamera.
     */
    @Synchronized
    private fun releaseCamera() {
        try {
            handler.removeCallbacks(autoFocusRunnable)
            camera?.stopPreview()
            camera?.release()
        } catch (e: Throwable) {
            FLog.d("VirtualCamera1", "drawFrame e.message=${e.message}")
        } finally {
            // Set in finally, so isOpened turns false even when stop or release throws.
            camera = null
        }
    }

    @Synchronized
    private fun startCamera(id: Int, listener: OnConfigListener?) {
        // Any Throwable here is logged and swallowed, so camera may stay non-null if a step after
        // open fails.
        try {
            camera = Camera.open(id)
            val param = camera?.parameters
            // The listener edits the parameters before the focus mode is chosen, so that choice
            // overrides any focus mode the listener set.
            param?.let { listener?.onConfigure(it) }
            param?.apply {
                focusMode = chooseFocusMode(this)
            }
            camera?.setParameters(param)
            camera?.setPreviewTexture(surfaceTexture)
            displayOrientation = computeDisplayOrientation(display, id)
            camera?.setDisplayOrientation(displayOrientation)
            camera?.startPreview()
            paused = false

            camera?.autoFocus(autoFocusCallback)
            if(!(param?.focusMode == Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) || !(param?.focusMode == Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                camera?.cancelAutoFocus()
            }

            // Stored only when every step above succeeded.
            configListener = listener
        } catch (t: Throwable) {
            FLog.w("VirtualCamera1", null, t)
        }
    }

    private fun chooseFocusMode(parameters: Camera.Parameters): String {
        val supportedModes = parameters.supportedFocusModes
        // Falls back to the first supported mode when no preferred mode matches.
        var focusMode = supportedModes[0]
        for (mode in FOCUS_MODES) {
            if (supportedModes.contains(mode)) {
                focusMode = mode
                break
            }
        }
        return focusMode
    }

    interface OnConfigListener {
        fun onConfigure(parameters: Camera.Parameters)
    }
}
