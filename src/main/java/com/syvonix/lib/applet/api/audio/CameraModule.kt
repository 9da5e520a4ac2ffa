package com.syvonix.lib.applet.api.audio

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.api.BaseApi2.ApiCallback
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.camera.CameraManager
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.camera4.CameraFrameCache
import com.syvonix.lib.applet.compress.video.VideoCompressConfig
import com.syvonix.lib.applet.compress.video.VideoCompressor
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.ext.firstNonNull
import com.syvonix.lib.applet.modules.ext.isMissing
import com.syvonix.lib.applet.modules.ext.isNotTrue
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

/**
 * Each instance is bound to one Host, whose activity is passed to BaseApi2 and later cast back to
 * Activity for permission prompts.
 */
class CameraModule(private val host: Host) : BaseApi2(host.activity) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Buffers preview frames between a frame-listener start and stop; constructed with the cname
     * that starts it.
     */
    private val frameListener = CameraFrameCache(host, "cameraFrameListenerStart")

    /**
     * Resolved through CameraManager.getInstance(host) on first use, not at construction.
     */
    private val cameraManager: CameraManager by lazy {
        return@lazy CameraManager.getInstance(host)
    }
    /**
     * A single lazily built callback instance, so the same object can be both attached and later
     * removed from the camera.
     */
    private val onFrameCallback: Camera2.PreviewCallback by lazy {
        return@lazy object : Camera2.PreviewCallback {
            override fun onPreviewFrame(src: Camera2<*>, data: ByteArray, width: Int, height: Int) {
                // Frames that arrive while the manager reports no cameras are dropped instead of
                // cached.
                if (!cameraManager.hasCameras()) {
                    return
                }
                frameListener.pushFrame(data, width, height)
            }
        }
    }

    private val tempDirProvider: AppletTempDirProvider by lazy {
        AppletTempDirProvider.createByAppConfig(context, host.appConfig)
    }

    /**
     * Holds the in-flight video compression so onDestroy can cancel it; it is cleared on cancel
     * and on completion.
     */
    private var task: AsyncTask<*, *, *>? = null

    override fun invoke(
        event: String?,
        param: JSONObject?,
        callback: ApiCallback
    ) {
        FLog.d(TAG, "onInvokeAsync event=$event param=$param")
        // A call without an event or param is dropped without invoking the callback.
        if (event == null || param == null) return
        // org.json's optString returns an empty string for a missing key, so a call without cname
        // reaches the final else branch and is only logged.
        val cname = param.optString("cname") ?: return
        val webviewId = param.optInt("webviewId")
        // removeCamera clears the hidden flag and hide parameters for its webview, then continues
        // to the dispatch below.
        if (cname == "removeCamera") {
            cameraManager.setCameraHidden(webviewId, false)
            cameraManager.removeHideParams(webviewId)
        } else {
            // While the camera is hidden, takePhoto and startRecord get an explicit failure; every
            // other cname returns here with no callback at all.
            if (cameraManager.isCameraHidden(webviewId)) {
                when (cname) {
                    "takePhoto", "startRecord" -> {
                        callback.onFail(JSONObject().apply {
                            put("errMsg", "Not allow to invoke $cname if camera is hidden.")
                        })
                    }
                }
                return
            }
        }
        val appId = host.appId
        val appletScopeManager = AppletScopeManager(context, appId)
        // If either scope bean cannot be found, the call ends silently before any dispatch.
        val cameraScope = AppletScopeBean.getBean("scope.camera") ?: return
        val recordScope = AppletScopeBean.getBean("scope.record") ?: return
        when (cname) {
            "takePhoto" -> {
                val request = ScopeRequest()
                request.addScope(cameraScope)
                appletScopeManager.requestScope(host, request) {
                    // The grant result is reported for the camera scope whether it was allowed or
                    // denied.
                    appletScopeManager.authResultCallback(cameraScope.scope, it)
                    if (it) {
                        takePhoto(param, callback)
                    } else {
                        callback.onFail(apiFail(cname, "camera unauthorized, auth deny"))
                    }
                }
            }
            "startRecord" -> {
                val request = ScopeRequest()
                request.addScope(cameraScope)
                request.addScope(recordScope)
                // Both camera and record scopes must be granted together; the result is only
                // reported per scope in the denial path or after the OS permission check.
                appletScopeManager.requestScope(host, request) {
                    if (it) {
                        startRecordWithScope(cname, param, appletScopeManager, request, callback)
                    } else {
                        // On denial the camera scope is checked first, so a call missing both
                        // reports only the camera failure.
                        if (!appletScopeManager.isAllowed(cameraScope)) {
                            appletScopeManager.authResultCallback(cameraScope.scope, false)
                            callback.onFail(apiFail(cname, "camera unauthorized, auth deny"))
                        } else if (!appletScopeManager.isAllowed(recordScope)) {
                            appletScopeManager.authResultCallback(recordScope.scope, false)
                            callback.onFail(apiFail(cname, "microphone unauthorized, auth deny"))
                        }
                    }
                }
            }
            "stopRecord" -> {
                val request = ScopeRequest()
                request.addScope(cameraScope)
                appletScopeManager.requestScope(host, request) {
                    if (it) {
                        stopRecord(param, callback)
                    } else {
                        appletScopeManager.authResultCallback(cameraScope.scope, false)
                        callback.onFail(apiFail(cname, "camera unauthorized, auth deny"))
                    }
                }
            }
            "setZoom" -> {
                // setZoom is routed to startRecord, which applies the requested zoom rather than
                // starting a recording.
                startRecord(param, callback)
            }
            "removeCamera" -> {
                val optInt = param.optInt("webviewId")
                // A missing page, page core or camera layout counts as false; both outcomes are
                // delivered through onSuccess, distinguished only by errMsg.
                val isSuccess =
                    host.currentPage()?.pageCore?.cameraLayout?.removeCamera(optInt) ?: false
                if (isSuccess) {
                    callback.onSuccess(JSONObject().apply {
                        put("errMsg", "removeCamera:ok")
                    })
                } else {
                    callback.onSuccess(JSONObject().apply {
                        put("errMsg", "removeCamera:fail")
                    })
                }
            }
            "cameraFrameListenerStart" -> {
                val request = ScopeRequest()
                request.addScope(cameraScope)
                appletScopeManager.requestScope(host, request) {
                    appletScopeManager.authResultCallback(cameraScope.scope, it)
                    if (it) {
                        startCameraFrameListener(param, callback)
                    } else {
                        callback.onFail(apiFail(cname, "camera unauthorized, auth deny"))
                    }
                }
            }
            "cameraFrameListenerStop" -> {
                stopCameraFrameListener(param, callback)
            }
            "cameraFrameListenerRemove" -> {
                removeCameraFrameListener(param, callback)
            }
            else -> {
                FLog.d(TAG, "invoke event=$event param=$param")
            }
        }
    }

    private fun startRecordWithScope(
        event: String,
        param: JSONObject,
        appletScopeManager: AppletScopeManager,
        request: ScopeRequest,
        callback: ICallback?
    ) {
        // Checks run in order: a camera must exist, it must not be in scan mode, and isReady must
        // not already be true, which the log treats as already recording.
        if (!cameraManager.hasCameras()) {
            FLog.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }
        if (cameraManager.getCurrentCamera()?.isScanMode() == true) {
            callback?.onFail(apiFail(event, "Not allow to invoke startRecord in 'scanCode' mode"))
            return
        } else {
            if (cameraManager.getCurrentCamera()?.isReady() == true) {
                FLog.d(TAG, "startRecord fail(Already recording)")
                callback?.let {
                    fail(callback, "is recording")
                }
                return
            }
        }

        // The context must be an Activity here, since the cast throws otherwise.
        val activity = context as Activity
        // Both CAMERA and RECORD_AUDIO must be granted; the scope result is reported against the
        // first scope in the request, which is the camera scope because it was added first.
        activity.checkPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            onGranted = {
                appletScopeManager.authResultCallback(request.requestScopeList.first().scope, true)
                val dir = tempDirProvider.getDirForWrite()
                val file = File(dir, "${System.currentTimeMillis()}.mp4")
                cameraManager.getCurrentCamera()?.saveToFile(file, param)
                callback?.onSuccess(JSONObject().apply {
                    // The new file is named from the current milliseconds, e.g. "123.mp4" in the
                    // writable temp dir, and handed to the current camera's saveToFile together
                    // with the raw param.
                    put("errMsg", "startRecord:ok")
                })
            },
            onDenied = {
                appletScopeManager.authResultCallback(request.requestScopeList.first().scope, false)
                callback?.onFail(apiFail(event, "camera unauthorized, auth deny"))
            },
            onDisabledRequest = {
                appletScopeManager.authResultCallback(request.requestScopeList.first().scope, false)
                callback?.let {
                    disableAuthorized(callback, event)
                }
            }
        )
    }

    // Applies the zoom from "data" to the current camera and reports the resulting zoom
    private fun startRecord(param: JSONObject, callback: ICallback?) {
        // The errMsg prefix for the reply comes from the param's "event" field, defaulting to an
        // empty string.
        val event = param.optString("event") ?: ""
        if (!cameraManager.hasCameras()) {
            FLog.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }
        val data = param.optJSONObject("data")
        // The zoom is clamped to at least 1.0: a missing key yields optDouble's default of 1.0, a
        // requested 0.5 becomes 1.0 and 2.5 stays 2.5.
        val zoom = Math.max(data?.optDouble("zoom", 1.0)?.toFloat().firstNonNull(1.0f), 1.0f)
        val activity = context as Activity
        askForPermissions(activity, Manifest.permission.CAMERA)
            .onGranted {
                // The reported zoom is whatever zoomForProgress returns for the clamped value, or
                // null if there is no current camera.
                val currentZoom = cameraManager.getCurrentCamera()?.zoomForProgress(zoom)
                callback?.onSuccess(apiOk(event).put("zoom", currentZoom))
            }
            .onDenied { permissions ->
                callback?.let {
                    unauthorized(callback, event, permissions)
                }
            }
            .onDisallowByApplet {
                callback?.let {
                    disableAuthorized(callback, event)
                }
            }
            .go()
    }

    /**
     * Hands the callback to the frame cache's takeFrame, which decides what to deliver.
     */
    private fun removeCameraFrameListener(param: JSONObject, callback: ICallback?) {
        frameListener.takeFrame(callback)
    }

    private fun startCameraFrameListener(param: JSONObject, callback: ICallback?) {
        // A second start while the cache is already running is rejected instead of restarting it.
        if (frameListener.isRunning) {
            callback?.onFail()
            return
        }

        // webviewId must be present, since getInt throws before the cache is started.
        val webviewId = param.getInt("webviewId")
        // The cache is started before the preview callback is attached, so the first frames pushed
        // find it running.
        frameListener.start()
        cameraManager.getCurrentCamera()?.setPreviewCallback(onFrameCallback)
        callback?.onSuccess(apiOk("startCameraFrameListener"))
    }

    private fun stopCameraFrameListener(param: JSONObject, callback: ICallback?) {
        val webviewId = param.getInt("webviewId")
        // The preview callback is detached before the cache stops, so no frames are pushed into a
        // stopped cache.
        cameraManager.getCurrentCamera()?.removePreviewCallback(onFrameCallback)
        frameListener.stop()
        callback?.onSuccess(apiOk("stopCameraFrameListener"))
    }

    private fun takePhoto(param: JSONObject, callback: ICallback?) {
        if (!cameraManager.hasCameras()) {
            callback?.onFail()
            return
        }
        // Only checks the OS camera permission and never prompts; a missing grant fails straight
        // away.
        if (!isPermissionGranted(context, Manifest.permission.CAMERA)) {
            callback?.onFail()
            return
        }
        if (cameraManager.getCurrentCamera() != null && cameraManager.getCurrentCamera()?.isScanMode() == true) {
            callback?.onFail(apiFail("takePhoto", "Not allow to invoke takePhoto in 'scanCode' mode"))
            return
        }
        // A missing "data" or "quality" leaves quality empty, which selects the base quality.
        val data = param.optJSONObject("data")
        val quality = data?.optString("quality") ?: ""
        // The output directory is resolved before capture, so the bitmap callback writes into it
        // directly.
        val dir = tempDirProvider.getDirForWrite()
        cameraManager.getCurrentCamera()?.captureBitmap(
            object : Camera2.ResultCallback<Bitmap> {
                override fun onSuccess(data: Bitmap) {
                    val dst = File(dir, "tmp_" + System.currentTimeMillis() + ".jpg")
                    val output = FileOutputStream(dst)
                    val baseQuality = 40
                    // With a base of 40, "low" gives JPEG quality 20, "high" gives 80, "original"
                    // gives 100, and any other value stays at 40.
                    val jpegQuality = when (quality) {
                        "low" -> {
                            baseQuality / 2
                        }
                        "high" -> {
                            baseQuality * 2
                        }
                        "original" -> {
                            100
                        }
                        else -> {
                            baseQuality
                        }
                    }
                    data.compress(
                        Bitmap.CompressFormat.JPEG,
                        jpegQuality,
                        output
                    )
                    output.flush()
                    output.close()
                    val tempImagePath = "finfile://${dst.name}"
                    // The success reply is posted to the main looper rather than sent from the
                    // capture callback's thread.
                    handler.post {
                        callback?.onSuccess(JSONObject().apply {
                            put("errMsg", "takePhoto:ok")
                            put("tempImagePath", tempImagePath)
                        })
                    }
                }

                override fun onError(e: Throwable) {
                    callback?.onFail()
                }
            }
        )
    }

    private fun stopRecord(param: JSONObject, callback: ICallback?) {
        if (!cameraManager.hasCameras()) {
            FLog.d(TAG, "stopRecord fail(No working camera)")
            callback?.onFail()
            return
        }

        // Mirrors startRecord's checks: a camera must exist, not be in scan mode, and isReady must
        // be true, meaning a recording is in progress.
        if (cameraManager.getCurrentCamera()?.isScanMode() == true) {
            FLog.d(TAG, "stopRecord fail(ScanMode)")
            callback?.onFail(apiFail("cameraContextInvoke", "Not allow to invoke stopRecord in 'scanCode' mode"))
            return
        }

        if (cameraManager.getCurrentCamera()?.isReady().isNotTrue) {
            FLog.d(TAG, "stopRecord fail(Not recording)")
            callback?.let {
                fail(callback, "is not recording")
            }
            return
        }
        // A missing "data" object, missing "compressed" key or non-boolean value is swallowed and
        // leaves compression off.
        var compressed = false
        try {
            compressed = param.getJSONObject("data").getBoolean("compressed")
        } catch (t: Throwable) {
            // No op
        }
        // Shared finisher for the raw or compressed video; if the file does not exist nothing is
        // posted and the callback is never called.
        val outputBlock: (File) -> Unit = { output ->
            if (output.exists()) {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(output.absolutePath)
                // The first frame becomes the thumbnail; when no frame can be read, the reply
                // simply omits tempThumbPath.
                val thumb = retriever.getFrameAtTime(0L)
                var tempThumbPath: String? = null
                if (thumb != null) {
                    // For "123.mp4" the thumbnail is "tmp_thumb_123.jpg" in the same directory,
                    // written at JPEG quality 75.
                    val tmp = File(output.parentFile, "tmp_thumb_" + output.name.replace(".mp4", ".jpg"))
                    val output = FileOutputStream(tmp)
                    thumb.compress(Bitmap.CompressFormat.JPEG, 75, output)
                    output.flush()
                    output.close()
                    thumb.recycle()
                    tempThumbPath = "finfile://${tmp.name}"
                }
                retriever.release()
                // The video is renamed with a "tmp_" prefix, e.g. "123.mp4" to "tmp_123.mp4" or
                // "cps-123.mp4" to "tmp_cps-123.mp4", and the new name is what gets reported.
                val tmp = File(output.parentFile, "tmp_" + output.name)
                output.renameTo(tmp)
                val tempVideoPath = "finfile://${tmp.name}"

                handler.post {
                    callback?.onSuccess(JSONObject().apply {
                        put("errMsg", "stopRecord:ok")
                        tempThumbPath?.let {
                            put("tempThumbPath", it)
                        }
                        put("tempVideoPath", tempVideoPath)
                    })
                }
            }
        }
        // The File delivered by takePicture is treated as the finished recording.
        cameraManager.getCurrentCamera()?.takePicture(object : Camera2.ResultCallback<File> {
            override fun onSuccess(data: File) {
                // A missing result file is reported as a recording that was too short.
                if (data.isMissing()) {
                    handler.post {
                        callback?.onFail(apiFail("stopRecord", "record time too short"))
                    }
                    return
                }
                // Compression writes "cps-" plus the original name next to it and stores the task
                // so it can be cancelled on destroy.
                if (compressed) {
                    val compressFile = File(data.parentFile, "cps-" + data.name)
                    task = VideoCompressor.compress(
                        context,
                        VideoCompressConfig.create(
                            data.absolutePath,
                            compressFile.absolutePath
                        )
                    )
                        .onSuccess {
                            outputBlock(compressFile)
                        }
                        .onError {
                            callback?.onFail()
                        }
                        .onCancel {
                            callback?.onFail()
                            task = null
                        }
                        .onComplete {
                            // onComplete deletes the uncompressed source and clears the task,
                            // leaving only the compressed copy or nothing.
                            data.delete()
                            task = null
                        }
                        .start()
                } else {
                    outputBlock(data)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val message = e.message
                handler.post {
                    // The camera's "Not recording" error message is translated into the "record
                    // time too short" failure; any other error gives a plain failure.
                    if (message != null && message == "Not recording") {
                        callback?.let {
                            fail(callback, "record time too short")
                        }
                    } else {
                        callback?.onFail()
                    }
                }
            }
        })
    }

    /**
     * Only this one api name is registered; every camera operation arrives through it and is told
     * apart by cname.
     */
    override fun apis(): Array<String> = arrayOf("cameraContextInvoke")

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running compression with interruption allowed, then drops the reference.
        task?.run {
            cancel(true)
            task = null
        }
        // Stops the frame cache so it does not keep running after the module is destroyed.
        frameListener.stop()
    }

    companion object {
        private const val TAG = "CameraModule"
    }
}
