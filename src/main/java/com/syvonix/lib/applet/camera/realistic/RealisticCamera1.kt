/*
 * Drives one camera2 device through open, capture session and a repeating preview request. start
 * closes any current camera and then opens the chosen id. onOpened builds the session with an RGBA
 * ImageReader, and onConfigured installs the preview request and reports the status. Flash and
 * zoom changes rebuild the repeating request, while a frame-size or id change restarts the camera.
 * The opening token, device, session and reader are the shared state that close clears.
 */
package com.syvonix.lib.applet.camera.realistic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.syvonix.lib.applet.camera.SurfaceSource
import com.syvonix.lib.applet.camera.source.CameraIdSource
import com.syvonix.lib.applet.camera.util.filterData
import com.syvonix.lib.applet.camera.util.getArgbPixels
import com.syvonix.lib.applet.camera.util.toBitmap
import com.syvonix.lib.applet.camera2.BarcodeScanner
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A page's camera on the device's camera2 service: it previews into [surfaceSource]'s surface and
 * an RGBA image reader whose frames go to the preview callbacks, the code scanner and the next
 * photo. Ids are the device's camera ids as numbers; a device without the asked camera leaves it
 * unopened (nothing reported, photos fail). Video recording is not done here.
 */
class RealisticCamera1(private val context: Context, private val surfaceSource: SurfaceSource) : Camera2<Int> {

    private val manager = context.getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
    /**
     * Camera, session and image callbacks all run on the main looper through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tags = SparseArray<Any?>()
    private val previewCallbacks = CopyOnWriteArrayList<Camera2.PreviewCallback>()
    private val scanner by lazy { BarcodeScanner() }

    /**
     * Read once on first use. For each facing the last camera listed wins, and an id that is not a
     * number leaves that facing null.
     */
    private val availableIds: CameraIdSource.AvailableCameraIds<Int> by lazy {
        var front: Int? = null
        var back: Int? = null
        for (id in manager.cameraIdList) {
            when (manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)) {
                CameraCharacteristics.LENS_FACING_FRONT -> front = id.toIntOrNull()
                CameraCharacteristics.LENS_FACING_BACK -> back = id.toIntOrNull()
            }
        }
        CameraIdSource.AvailableCameraIds(front, back)
    }

    private var cameraId = -1
    private var status = Camera2.CameraStatus()
    private var statusListener: Camera2.StatusListener? = null
    private var scanCallback: Camera2.ScanCallback? = null
    private var pendingPhoto: Camera2.ResultCallback<Bitmap>? = null
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var paused = false
    /**
     * Identity token of the latest openCamera request; close clears it so that a late onOpened can
     * tell it is stale.
     */
    private var opening: Any? = null

    fun setTag(key: Int, value: Any?) = tags.put(key, value)

    fun getTag(key: Int): Any? = tags.get(key)

    /** Opens camera [id] with [status]; [listener] hears the status once the camera previews. */
    fun open(id: Int?, status: Camera2.CameraStatus, listener: Camera2.StatusListener) {
        // A null id is stored as -1, which start treats like any id that is neither the device's
        // front nor its back camera.
        cameraId = id ?: -1
        this.status = status
        statusListener = listener
        start()
    }

    /** Switches to camera [id] (the other facing), reopening a started camera. */
    fun setCameraId(id: Int?) {
        cameraId = id ?: -1
        // isStarted means a device is open, so a camera that is still opening or is paused only
        // records the new id.
        if (isStarted()) start()
    }

    @SuppressLint("MissingPermission")
    override fun start() {
        // Closing first means a restart never leaves two devices or sessions open.
        close()
        paused = false
        if (!isAvailable()) {
            FLog.w(TAG, "no camera $cameraId on this device")
            return
        }
        val request = Any()
        opening = request
        manager.openCamera(cameraId.toString(), object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                // A newer start or a close happened while this open was pending, so the device is
                // closed instead of kept.
                if (opening !== request) {
                    camera.close()
                    return
                }
                device = camera
                startSession(camera)
            }

            // Either way the device is closed and forgotten; the session and reader stay until the
            // next close.
            override fun onDisconnected(camera: CameraDevice) {
                camera.close()
                device = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                FLog.w(TAG, "camera $cameraId error $error")
                camera.close()
                device = null
            }
        }, handler)
    }

    private fun startSession(camera: CameraDevice) {
        val frame = status.resolveFrameSize(context)
        // With two buffers and acquireLatestImage, older frames are dropped when processing lags.
        // use closes each image so the reader can refill.
        val imageReader = ImageReader.newInstance(frame.width, frame.height, PixelFormat.RGBA_8888, 2)
        imageReader.setOnImageAvailableListener({ it.acquireLatestImage()?.use { image -> onImage(image) } }, handler)
        reader = imageReader
        // The zoom index is reset from the camera's maximum digital zoom, which is 1 when the
        // camera reports none.
        val maxZoom = manager.getCameraCharacteristics(cameraId.toString())
            .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
        status.setZoomIndex(status.toZoomIndex(maxZoom))
        // The session feeds both the page's surface and the image reader. The status is reported
        // only after the preview request is running.
        @Suppress("DEPRECATION")
        camera.createCaptureSession(listOf(surfaceSource.surface, imageReader.surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                updatePreview()
                statusListener?.onStatusChanged(status)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                FLog.w(TAG, "camera $cameraId: preview not configured")
            }
        }, handler)
    }

    /** The preview request with the status's flash and zoom. */
    private fun updatePreview() {
        // Does nothing until both device and session exist, so settings changed earlier take
        // effect when onConfigured calls this.
        val camera = device ?: return
        val captureSession = session ?: return
        // Only the flash mode "torch" lights the flash; any other value turns it off.
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            addTarget(surfaceSource.surface)
            reader?.let { addTarget(it.surface) }
            set(CaptureRequest.FLASH_MODE, if (status.flashMode == "torch") CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
            manager.getCameraCharacteristics(cameraId.toString()).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)?.let {
                // Digital zoom crops the sensor's active array around its centre. A 4000-wide
                // array at zoom 2 gives dx = (4000 - 2000) / 2 = 1000, a crop from 1000 to 3000. A
                // zoom below 1 is raised to 1, the full array.
                val zoom = status.zoomLevel.coerceAtLeast(1f)
                val dx = (it.width() - it.width() / zoom).toInt() / 2
                val dy = (it.height() - it.height() / zoom).toInt() / 2
                set(CaptureRequest.SCALER_CROP_REGION, Rect(dx, dy, it.width() - dx, it.height() - dy))
            }
        }
        captureSession.setRepeatingRequest(request.build(), null, handler)
    }

    private fun onImage(image: Image) {
        // A waiting photo takes this frame and is cleared first, so each capture is answered once.
        pendingPhoto?.let {
            pendingPhoto = null
            it.onSuccess(image.toBitmap())
        }
        if (previewCallbacks.isNotEmpty()) {
            // A fresh buffer of four bytes per pixel is filled only when someone listens; for
            // example, 640 by 480 gives 1,228,800 bytes.
            val data = ByteArray(image.width * image.height * 4)
            image.filterData(data, null)
            previewCallbacks.forEach { it.onPreviewFrame(this, data, image.width, image.height) }
        }
        val callback = scanCallback
        // Decoding runs only in scan mode with a callback set; a frame with no code reports
        // nothing.
        if (callback != null && isScanMode()) {
            val pixels = IntArray(image.width * image.height)
            image.getArgbPixels(pixels, null)
            scanner.decode(image.width, image.height, pixels)?.let { callback.onScanResult(it) }
        }
    }

    private fun close() {
        opening = null
        session?.close()
        session = null
        device?.close()
        device = null
        reader?.close()
        reader = null
    }

    override fun stop() {
        close()
        // Unlike pause, stop drops the status listener and fails a waiting photo.
        statusListener = null
        pendingPhoto?.onError(IllegalStateException("camera stopped"))
        pendingPhoto = null
    }

    override fun pause() {
        close()
        // The paused flag alone lets resume reopen; the listener and any waiting photo are kept.
        paused = true
    }

    override fun resume() {
        if (paused) start()
    }

    override fun isStarted(): Boolean = device != null

    override fun isPaused(): Boolean = paused

    /**
     * A camera absent from the device, or one never chosen, leaves both comparisons false.
     */
    override fun isAvailable(): Boolean = availableIds.facingBack == cameraId || availableIds.facingFront == cameraId

    /** Whether a video is being recorded (recording is not done here). */
    override fun isReady(): Boolean = false

    override fun isScanMode(): Boolean = status.isScanCodeMode

    override fun getCameraId(): Int = cameraId

    override fun setFrameSize(frameSize: String) {
        status.frameSize = frameSize
        // startSession reads the frame size, so a running camera restarts to use it.
        if (isStarted()) start()
    }

    override fun getCameraInfo(): CameraIdSource.AvailableCameraIds<Int> = availableIds

    override fun getStatus(): Camera2.CameraStatus = status

    override fun zoomForProgress(progress: Float): Float {
        val zoom = status.setZoomProgress(status.toZoomIndex(progress))
        // Rebuilding the repeating request applies the new crop at once; before the session
        // exists, only the status changes.
        updatePreview()
        return zoom
    }

    override fun setFlashMode(flashMode: String) {
        status.flashMode = flashMode
        updatePreview()
    }

    override fun setScanCallback(callback: Camera2.ScanCallback) {
        scanCallback = callback
    }

    override fun setPreviewCallback(callback: Camera2.PreviewCallback) {
        previewCallbacks.addIfAbsent(callback)
    }

    override fun removePreviewCallback(callback: Camera2.PreviewCallback) {
        previewCallbacks.remove(callback)
    }

    /** The next preview picture; fails at once when the camera is not previewing. */
    override fun captureBitmap(callback: Camera2.ResultCallback<Bitmap>) {
        if (session == null) {
            callback.onError(IllegalStateException("camera $cameraId not open"))
            return
        }
        // The photo comes from the next image frame. A second call before that frame replaces the
        // first, which is then never answered.
        pendingPhoto = callback
    }

    /** Ends a recording with its file: none is ever running here. */
    override fun takePicture(callback: Camera2.ResultCallback<File>?) {
        callback?.onError(IllegalStateException("Not recording"))
    }

    override fun saveToFile(input: File, output: JSONObject) {
        FLog.w(TAG, "recording to ${input.name} is not done here")
    }

    companion object {
        private const val TAG = "RealisticCamera1"
    }
}
