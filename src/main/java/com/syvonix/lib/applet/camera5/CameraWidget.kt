/*
 * Embeds a native camera preview in a page and drives it from JSON commands. openCamera asks for
 * the "scope.camera" scope and then the Android CAMERA permission. Only when both pass does
 * insertCamera parse the params, store the raw JSON in CameraManager under the params' webviewId,
 * and add a FrameLayout holding a CameraView at dp-converted margins. updateCamera first offers
 * the command to the page's CameraCommandHandler; otherwise it merges the changes into that stored
 * JSON and hides, re-shows or repositions the preview. Every outcome goes back through
 * cameraCommander.sendResult under a callbackId, and attach must run first because pageCore feeds
 * cameraManager and cameraCommander.
 */
package com.syvonix.lib.applet.camera5

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.camera.CameraManager
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.camera2.CameraView
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.widget.NativeViewContainer
import com.google.gson.Gson

import org.json.JSONObject

internal class CameraWidget(context: Context) : NativeViewContainer(context) {

    companion object {
        private val TAG = CameraWidget::class.java.simpleName
    }

    private lateinit var pageCore: PageCore
    private lateinit var cameraView: CameraView
    /**
     * Holds the id from the most recent openCamera or updateCamera call; if the widget leaves the
     * window while it is set, that id gets an "action fail" result.
     */
    private var callbackId: String? = null
    /**
     * Stays -1 until insertCamera finishes, so removeCamera matches no id before a preview has
     * been inserted.
     */
    private var webviewId: Int = -1
    private lateinit var frameLayout: FrameLayout
    /**
     * Resolved on first use from pageCore's host, so touching it before attach fails on the
     * uninitialized lateinit.
     */
    private val cameraManager by lazy { CameraManager.getInstance(pageCore.getHost()) }
    private val gSon by lazy { Gson() }

    /**
     * Read from pageCore on each access rather than cached.
     */
    private val cameraCommander: CameraCommandHandler get() = pageCore.cameraCommander

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callbackId?.let { cameraCommander.sendResult(it, "action fail") }
    }

    fun attach(pageCore: PageCore, config: AppConfig) {
        this.pageCore = pageCore
    }

    /**
     * If the JSON cannot be parsed into CameraParams, this returns without adding a view and
     * without sending any result for callbackId.
     */
    private fun insertCamera(paramsJson: String, callbackId: String?, eventName: String = "insertCamera") {
        val params = try {
            gSon.fromJson(paramsJson, CameraParams::class.java)
        } catch (t: Throwable) {
            return
        }

        val webviewId = params.webviewId
        // The stored JSONObject is the same record that mergeUpdateJson later reads and edits in
        // place for updates.
        cameraManager.setParams(webviewId, JSONObject(paramsJson))

        // A hidden camera still gets a real view, sized 1x1 pixel at margins -1,-1; a visible one
        // uses position converted from dp, with 0 for any missing field.
        val marginLayoutParams = if (params.hide) {
            ViewGroup.MarginLayoutParams(1, 1).apply {
                leftMargin = -1
                topMargin = -1
            }
        } else {
            val width = params.position.width?.toInt()?.dpToPixels(context) ?: 0
            val height = params.position.height?.toInt()?.dpToPixels(context) ?: 0
            ViewGroup.MarginLayoutParams(width, height).apply {
                leftMargin = params.position.left?.toInt()?.dpToPixels(context) ?: 0
                topMargin = params.position.top?.toInt()?.dpToPixels(context) ?: 0
            }
        }
        // Each insert builds a new frame and overwrites the frameLayout and cameraView references,
        // so later updates and removals act only on the newest pair.
        frameLayout = FrameLayout(context)
        frameLayout.setTag(params.cameraId)
        frameLayout.setTag(R.id.fin_applet_camera_direct_parent, true)

        if (params.hide && params.isScanCodeMode) {
            // 隐藏camera的情况下不需要开启闪光灯
            params.flash = "off"
        }

        cameraView = CameraView(pageCore, params)
        cameraView.setBackgroundColor(Color.TRANSPARENT)
        cameraView.setTag(params.cameraId)
        // The listener reports success for this request once the camera reports a state, under
        // eventName ("insertCamera", or "updateCamera" when re-shown).
        cameraView.setStateCallback(StateListener(cameraView, this, params, callbackId, eventName))
        // Pauses or resumes whatever camera the manager currently reports, according to the hide
        // flag.
        setCameraPaused(params.hide)
        cameraManager.setCameraHidden(params.webviewId, params.hide)
        frameLayout.addView(cameraView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(frameLayout, marginLayoutParams)
        this.webviewId = params.webviewId
    }

    fun openCamera(paramsJson: String?, callbackId: String?, eventName: String = "insertCamera") {
        FLog.d(TAG, "openCamera params=$paramsJson")
        this.callbackId = callbackId
        // A null paramsJson does nothing and sends no result for callbackId.
        paramsJson?.let {
            val appletScopeManager = AppletScopeManager(context, pageCore.getHost().appId)

            appletScopeManager.apply {
                // Only a granted scope leads to the runtime permission check; the cast requires
                // this widget to have been created with an Activity context.
                requestScope(pageCore.getHost(), ScopeRequest().apply { addScope("scope.camera") }) { success ->
                    if (success) {
                        (context as Activity).checkPermissions(
                            Manifest.permission.CAMERA,
                            onGranted = {
                                authResultCallback("scope.camera", true)
                                insertCamera(paramsJson, callbackId)
                            },
                            onDenied = {
                                authResultCallback("scope.camera", false)
                                cameraCommander.sendResult(
                                    callbackId,
                                    "$eventName:fail unauthorized"
                                )
                            },
                            onDisabledRequest = {
                                authResultCallback(Manifest.permission.CAMERA, false)
                                cameraCommander.sendResult(
                                    callbackId,
                                    "$eventName:fail unauthorized disableauthorized"
                                )
                            }
                        )
                    } else {
                        // A refused scope sends "fail auth deny" without ever asking for the
                        // Android permission.
                        authResultCallback("scope.camera", false)
                        cameraCommander.sendResult(callbackId, "$eventName:fail auth deny")
                    }
                }
            }
        }
    }

    private fun setCameraPaused(paused: Boolean) {
        if (paused) {
            cameraManager.getCurrentCamera()?.pause()
        } else {
            cameraManager.getCurrentCamera()?.resume()
        }
    }

    fun updateCamera(paramsJson: String?, callbackId: String?) {
        FLog.d(TAG, "updateCamera params=$paramsJson")
        this.callbackId = callbackId
        paramsJson?.let {
            val updateJson = JSONObject(paramsJson)
            // A true return means the command handler has dealt with the command, so no cname
            // routing happens.
            if (cameraCommander.handleOperation(paramsJson, callbackId)) {
                return@let
            }
            val cname = updateJson.optString("cname")
            // Only cname "updateCamera" reaches applyUpdate; any other name gets a fail result
            // that names it.
            when (cname) {
                "updateCamera" -> {
                    applyUpdate(updateJson, callbackId)
                }
                else -> {
                    FLog.w(TAG, "updateCamera unknown cname:$cname")
                    cameraCommander.sendResult(callbackId, "updateCamera:fail - unknown cname:$cname")
                }
            }
        }
    }

    /**
     * Copies each key other than cname into the stored params when its value is non-null and
     * differs from the stored one. position is also skipped when the camera ends up hidden.
     * Example: stored hide=false, update {cname, hide:true, position:{...}} gives modified=true,
     * oldHidden=false, newHidden=true with position left unchanged. With no stored params, nothing
     * is written, but a differing key still sets modified.
     */
    private fun mergeUpdateJson(updateJson: JSONObject): MergeResult {
        var modified = false
        val webviewId = updateJson.optInt("webviewId", 0)
        val cameraJson = cameraManager.getParams(webviewId)
        val oldHidden = cameraJson?.optBoolean("hide", false) ?: false
        // A missing "hide" in the update keeps the stored state, so the change is not read as a
        // transition.
        val newHidden = updateJson.optBoolean("hide", oldHidden)
        updateJson.keys().forEach {
            if (it == "cname") {
                return@forEach
            }
            if (it == "position" && newHidden) {
                return@forEach
            }
            val value = updateJson.opt(it)
            val oldValue = cameraJson?.opt(it)
            if (value != null && value != oldValue) {
                cameraJson?.put(it, value)
                modified = true
            }
        }
        return MergeResult(modified, oldHidden, newHidden)
    }

    private fun applyUpdate(json: JSONObject, callbackId: String?): Boolean {
        val webviewId = json.optInt("webviewId")
        val cameraJson = cameraManager.getParams(webviewId)
        // Must be read before merging, because mergeUpdateJson overwrites "position" in this same
        // stored object.
        val oldPositionJson = cameraJson?.optJSONObject("position")
        val result = mergeUpdateJson(json)
        // Nothing changed, so no view work is done and the caller gets false.
        if (!result.update) {
            return false
        }

        // Visible to hidden: marks the camera hidden and detaches the CameraView.
        if (!result.oldHidden && result.newHidden) {
            cameraManager.setCameraHidden(this.webviewId, true)
            removeCamera(webviewId)
        } else if (result.oldHidden && !result.newHidden) {
            cameraManager.setCameraHidden(this.webviewId, false)
            openCamera(cameraJson?.toString() ?: "", callbackId, "updateCamera")
        } else if (!result.oldHidden) {
            json.optJSONObject("position")?.let {
                val left = it.optDouble("left").orZero()
                val top = it.optDouble("top").orZero()
                val width = it.optDouble("width").orZero()
                val height = it.optDouble("height").orZero()

                // The same four values as before mean there is nothing to re-lay out.
                if (oldPositionJson != null &&
                    left == oldPositionJson.optDouble("left") &&
                    top == oldPositionJson.optDouble("top") &&
                    width == oldPositionJson.optDouble("width") &&
                    height == oldPositionJson.optDouble("height")
                ) {
                    return@let
                }

                // Layout changes are posted to the main thread; the size and margins are edited in
                // place only when the frame's params are FrameLayout.LayoutParams, and otherwise
                // it only requests layout.
                MainHandler.get().post {
                    val marginLayoutParams = frameLayout.layoutParams
                    if (marginLayoutParams is FrameLayout.LayoutParams) {
                        marginLayoutParams.apply {
                            this.width = width.dpToPixels(context)
                            this.height = height.dpToPixels(context)
                            leftMargin = left.dpToPixels(context)
                            topMargin = top.dpToPixels(context)
                        }
                    }
                    frameLayout.requestLayout()
                    // The second post runs after the relayout queued above, and calls start()
                    // again only on a camera that already reports it is started.
                    MainHandler.get().post {
                        if (cameraManager.getCurrentCamera()?.isStarted() == true) {
                            cameraManager.getCurrentCamera()?.start()
                        }
                    }
                }
            }
        }
        return true
    }


    /**
     * Removes only the CameraView; the frame stays in this container. A different webviewId leaves
     * everything in place and returns false.
     */
    fun removeCamera(webviewId: Int): Boolean {
        return if (this.webviewId == webviewId) {
            frameLayout.removeView(cameraView)
            true
        } else {
            false
        }
    }

    private class StateListener(
        private val cameraView: CameraView,
        private val widget: CameraWidget,
        private val params: CameraParams,
        private val callbackId: String?,
        private val eventName: String
    ) : CameraView.StateCallback {
        /**
         * Runs on every state change, so each one sends another ok result carrying the current
         * zoomRatio as maxZoom.
         */
        override fun onStateChanged(camera: Camera2<*>, status: Camera2.CameraStatus) {
            widget.cameraCommander.sendResult(callbackId, "${eventName}:ok") {
                put("maxZoom", status.zoomRatio)
            }
            // Scan-mode cameras get a ScanCodeCallback on their preview frames, built with the
            // widget's pageCore.
            if (camera.isScanMode()) {
                camera.setPreviewCallback(ScanCodeCallback(widget.pageCore))
            }
            if (params.hide) {
                // A hidden camera is removed from the view tree shortly after it reports its state
                cameraView.postDelayed({
                    // Posted on the view with a 50 ms delay, after the ok result has been sent.
                    widget.removeCamera(params.webviewId)
                }, 50)
            }
        }
    }

    /**
     * update tells whether any stored value changed; the hidden pair lets applyUpdate tell a hide,
     * show or reposition apart.
     */
    data class MergeResult(
        val update: Boolean,
        val oldHidden: Boolean,
        val newHidden: Boolean
    )
}
