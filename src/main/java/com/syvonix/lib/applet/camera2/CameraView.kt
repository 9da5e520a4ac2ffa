/*
 * A SurfaceView that hosts a RealisticCamera1 and drives it from surface, page and window events.
 * When the surface is created, it builds a CameraStatus from the start parameters, picks the front
 * or back id and opens the camera. Status changes are forwarded to an optional StateCallback. Page
 * close and surface destruction pause the camera, and page open resumes it only if it is paused.
 * Attaching registers the camera with the host's CameraManager, and detaching undoes this and
 * stops the camera.
 */
package com.syvonix.lib.applet.camera2

import android.annotation.SuppressLint
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.camera.CameraManager
import com.syvonix.lib.applet.camera.SurfaceSource
import com.syvonix.lib.applet.camera.realistic.RealisticCamera1
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.page.PageCloseListener
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.Size

@SuppressLint("ViewConstructor")
internal class CameraView(
    private val pageCore: PageCore,
    startParams: CameraParams,
) : SurfaceView(pageCore.context), SurfaceSource {

    private val cameraManager: CameraManager by lazy {
        CameraManager.getInstance(pageCore.getHost())
    }
    /**
     * The camera is created on first use, with this view as its surface source. It is tagged with
     * ids from the start parameters and the page.
     */
    private val camera by lazy {
        RealisticCamera1(context, this).apply {
            setTag(R.id.fin_applet_camera_id, startParams.cameraId)
            setTag(R.id.fin_applet_camera_webview_id, startParams.webviewId)
            setTag(R.id.fin_applet_camera_page_core_id, pageCore.getPageId())
        }
    }

    private val onPageDisplayListener by lazy {
        object : PageCloseListener {
            override fun onClose(closeType: String) {
                super.onClose(closeType)
                camera.pause()
            }

            override fun onOpen(openType: String) {
                super.onOpen(openType)
                // The check means page open only acts on a camera that is currently paused.
                if (camera.isPaused()) {
                    camera.resume()
                }
            }
        }
    }

    /**
     * May stay null, in which case status changes are dropped. Because it is read when each change
     * arrives, setting it later still catches the changes that follow.
     */
    private var stateCallback: StateCallback? = null

    /**
     * Reports the laid-out dimensions, which are 0x0 before layout.
     */
    override val size: Size get() = Size(width, height)

    override val surface: Surface get() = holder.surface

    fun setStateCallback(callback: StateCallback) {
        this.stateCallback = callback
    }

    init {
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                with(startParams) {
                    val status = Camera2.CameraStatus(
                        resolutionCompat,
                        mode,
                        flash,
                        frameSize
                    )
                    // Any value other than "front" selects the back camera.
                    val cameraId = if (devicePositionCompat == "front") {
                        camera.getCameraInfo().facingFront
                    } else {
                        camera.getCameraInfo().facingBack
                    }
                    // This runs on every surface creation, so a surface recreated after
                    // surfaceDestroyed reopens the camera with the start parameters.
                    camera.open(cameraId, status, object : Camera2.StatusListener {
                        override fun onStatusChanged(status: Camera2.CameraStatus) {
                            stateCallback?.onStateChanged(camera, status)
                        }
                    })
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The camera is paused rather than stopped, because the surface may be created
                // again.
                camera.pause()
            }
        })
        // Registered at construction and removed only in onDetachedFromWindow.
        pageCore.addListener(onPageDisplayListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cameraManager.addCamera(camera)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is removed before the stop, so page events no longer reach the camera once
        // it is stopped.
        pageCore.removeListener(onPageDisplayListener)
        camera.stop()
        cameraManager.removeCamera(camera)
    }

    interface StateCallback {
        fun onStateChanged(camera: Camera2<*>, status: Camera2.CameraStatus)
    }

    companion object
}
