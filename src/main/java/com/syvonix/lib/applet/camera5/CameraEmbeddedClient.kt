/*
 * Hosts a camera in an embedded page widget, with this client feeding it the widget's surface and
 * size as its SurfaceSource. Nothing opens until both a surface and a non-empty rect have arrived.
 * Then, on the main thread, the applet "scope.camera" scope is requested and after it the Android
 * CAMERA permission. Only when both are granted is a RealisticCamera1 registered with the host's
 * shared CameraManager and opened. Every outcome reports to the page view through the widget's
 * ready event. Page close and open pause and resume the camera, size changes restart it, and
 * onDestroy stops and unregisters it if it was started.
 */
package com.syvonix.lib.applet.camera5

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.camera.CameraManager
import com.syvonix.lib.applet.camera.SurfaceSource
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.camera.realistic.RealisticCamera1
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.page.PageCloseListener
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.BaseEmbeddedClient
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.Size
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import org.json.JSONObject

internal class CameraEmbeddedClient(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : BaseEmbeddedClient(pageCore, params, widget), SurfaceSource {

    private val cameraManager by lazy {
        CameraManager.getInstance(pageCore.getHost())
    }

    /**
     * Parsed with Gson from the "data" entry of the widget params on first use.
     */
    private val cameraParams by lazy {
        gSon.fromJson(params["data"], CameraParams::class.java)
    }

    private var widgetSurface: Surface? = null
    private var permissionGranted = false
    /**
     * Set only by openCamera; it decides whether a rect change restarts the camera and whether
     * onDestroy must stop and unregister it.
     */
    private var cameraStarted = false

    /**
     * Holds the applied rect in pixels, and `size` reports its width and height; pendingRect holds
     * the latest converted rect.
     */
    private val currentRect = Rect()
    private val pendingRect = Rect()

    /**
     * The tags carry the camera id, webview id and page id. Being lazy, the camera is created on
     * first access, which may be a page close before any open.
     */
    private val camera: RealisticCamera1 by lazy {
        RealisticCamera1(context, this).apply {
            setTag(R.id.fin_applet_camera_id, cameraParams.cameraId)
            setTag(R.id.fin_applet_camera_webview_id, cameraParams.webviewId)
            setTag(R.id.fin_applet_camera_page_core_id, pageCore.getPageId())
        }
    }

    private val onPageCoreDisplayListener by lazy {
        object : PageCloseListener {
            override fun onClose(closeType: String) {
                super.onClose(closeType)
                camera.pause()
            }

            override fun onOpen(openType: String) {
                super.onOpen(openType)
                // Resumes only a paused camera, so reopening a page never resumes one that is
                // still running.
                if (camera.isPaused()) {
                    camera.resume()
                }
            }
        }
    }

    private val context: Context
        get() = getPageCore().context

    /**
     * Registered at construction and removed in onDestroy, so the listener lives as long as this
     * client.
     */
    init {
        getPageCore().addListener(onPageCoreDisplayListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPageCore().removeListener(onPageCoreDisplayListener)
        // A camera that was never started was never added to the manager, so nothing is removed.
        if (cameraStarted) {
            camera.stop()
            cameraManager.removeCamera(camera)
        }
    }

    override fun onRectChanged(rect: Rect?) {
        super.onRectChanged(rect)
        rect ?: return
        // Each edge is converted from dp with dpToPixels before comparison.
        pendingRect.set(
            rect.left.dpToPixels(context),
            rect.top.dpToPixels(context),
            rect.right.dpToPixels(context),
            rect.bottom.dpToPixels(context)
        )
        if (cameraStarted) {
            // Only size changes matter. A rect moving from top 0 to top 50 with the same width and
            // height leaves the camera alone.
            if ((pendingRect.width() != currentRect.width()) || (pendingRect.height() != currentRect.height())) {
                currentRect.set(pendingRect)
                // The restart happens only while the camera reports itself available.
                if (camera.isAvailable()) {
                    camera.start()
                }
            }
        } else {
            // Before the start, each rect is taken as is and triggers another permission attempt,
            // which does nothing once a request has been made.
            currentRect.set(pendingRect)
            requestCameraPermission()
        }
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        // A null surface is ignored, and the camera still waits for a real one.
        surface ?: return
        widgetSurface = surface
        requestCameraPermission()
    }

    /**
     * Throws if read before a surface arrived; openCamera is reached only after widgetSurface was
     * checked as set.
     */
    override val surface: Surface
        get() = widgetSurface!!

    override val size: Size
        get() = Size(currentRect.width(), currentRect.height())

    override fun getViewId(): String {
        return camera.getCameraId().toString()
    }

    private fun openCamera() {
        // Any position other than "front", including a missing one, opens the back lens.
        val cameraId = when (cameraParams.devicePosition) {
            "front" -> {
                camera.getCameraInfo().facingFront
            }
            else -> {
                camera.getCameraInfo().facingBack
            }
        }
        val status = Camera2.CameraStatus(
            cameraParams.resolutionCompat,
            cameraParams.mode,
            cameraParams.flash,
            cameraParams.frameSize
        )
        // The camera is registered with the manager before open is called.
        cameraManager.addCamera(camera)
        // When the status listener fires, it sends the ready event with "maxZoom" taken from
        // status.zoomRatio. It attaches a scan callback in scan-code mode and then applies the
        // initial hide state.
        camera.open(cameraId, status, Camera2.StatusListener { status ->
            getPageCore().sendToPageView(
                EmbeddedManager.getTongcengReadyEvent(cameraParams.cameraId.toString()),
                JSONObject()
                    .put("errMsg", "insertCamera:ok")
                    .put("maxZoom", status.zoomRatio)
                    .toString()
            )
            if (status.isScanCodeMode) {
                camera.setScanCallback(ScanCodeCallback(getPageCore()))
            }
            // Records hidden state under the webviewId, which CameraCommandHandler checks before
            // applying commands.
            cameraManager.setCameraHidden(cameraParams.webviewId, cameraParams.hide)
            if (cameraParams.hide) {
                // Pauses whatever camera the manager currently reports.
                cameraManager.getCurrentCamera()?.pause()
            }
        })
        // Set as soon as open has been called, whether or not the listener has run yet.
        cameraStarted = true
    }

    private fun requestCameraPermission() {
        // Both the surface and a non-empty rect are needed, so whichever of the two callbacks
        // comes last starts the request.
        if (widgetSurface == null) {
            return
        }
        if (currentRect.isEmpty) {
            return
        }
        if (!permissionGranted) {
            // Set before the request is posted, regardless of its outcome. Later rect or surface
            // callbacks therefore do not ask again.
            permissionGranted = true
            // Posted to the main thread; there the page context is cast to Activity to ask for the
            // OS permission.
            MainHandler.get().post {

                val host = getPageCore().getHost()
                val manager = AppletScopeManager(context = context, appId = host.appId)
                val request = ScopeRequest()
                request.addScope("scope.camera")
                // The applet scope is asked for first and the OS CAMERA permission only after the
                // scope is granted. The OS request has three outcomes, granted, denied and
                // disabled, and each one reports the auth result to the manager.
                manager.requestScope(host = host, request = request) { granted ->
                    if (granted) {
                        (context as Activity).checkPermissions(
                            Manifest.permission.CAMERA,
                            onGranted = {
                                manager.authResultCallback("scope.camera", true)
                                openCamera()
                            },
                            onDenied = {
                                manager.authResultCallback("scope.camera", false)
                                getPageCore().sendToPageView(
                                    EmbeddedManager.getTongcengReadyEvent(cameraParams.cameraId.toString()),
                                    JSONObject().put("errMsg", "insertCamera:fail unauthorized")
                                        .toString()
                                )
                            },
                            onDisabledRequest = {
                                manager.authResultCallback(Manifest.permission.CAMERA, false)
                                getPageCore().sendToPageView(
                                    EmbeddedManager.getTongcengReadyEvent(cameraParams.cameraId.toString()),
                                    JSONObject().put(
                                        "errMsg",
                                        "insertCamera:fail unauthorized disableauthorized"
                                    ).toString()
                                )
                            }
                        )

                    } else {
                        // A refused scope skips the OS permission request entirely and reports
                        // "insertCamera:fail auth deny".
                        manager.authResultCallback("scope.camera", false)
                        getPageCore().sendToPageView(
                            EmbeddedManager.getTongcengReadyEvent(cameraParams.cameraId.toString()),
                            JSONObject().put("errMsg", "insertCamera:fail auth deny")
                                .toString()
                        )
                    }
                }
            }
        }
    }
}
