/*
 * Defines what a page-embedded camera provides: lifecycle control, status queries, zoom, flash,
 * scan and preview callbacks, and capture. CameraStatus holds the string settings and turns them
 * into pixel sizes based on the current screen orientation. It also tracks zoom as integer steps,
 * where step n maps to a ratio of (n+1)/10. CameraHelper checks a camera's id against the back and
 * front ids that the camera itself reports.
 */
package com.syvonix.lib.applet.camera2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import com.syvonix.lib.applet.camera.source.CameraIdSource
import com.syvonix.lib.applet.utils.Size
import com.google.zxing.Result
import org.json.JSONObject
import java.io.File
import kotlin.math.max
import kotlin.math.min

interface Camera2<ID : Any> {
    object Singleton

    fun interface ScanCallback {
        fun onScanResult(result: Result)
    }

    fun interface PreviewCallback {
        fun onPreviewFrame(camera: Camera2<*>, data: ByteArray, width: Int, height: Int)
    }

    fun interface StatusListener {
        fun onStatusChanged(status: CameraStatus)
    }

    /**
     * resolution and mode are fixed at construction. flashMode and frameSize are vars, so a live
     * status can change them.
     */
    data class CameraStatus(
        val resolution: String = "medium",
        val mode: String = "normal",
        var flashMode: String = "auto",
        var frameSize: String = "medium"
    ) {
        companion object {
            /**
             * Sizes are width by height. The landscape map holds the same pairs as the portrait
             * map with width and height swapped.
             */
            private val frameSizeMapPortrait by lazy {
                mapOf(
                    "small" to Size(288, 384),
                    "medium" to Size(480, 640),
                    "large" to Size(720, 960)
                )
            }
            private val frameSizeMapLandscape by lazy {
                mapOf(
                    "small" to Size(384, 288),
                    "medium" to Size(640, 480),
                    "large" to Size(960, 720)
                )
            }
            /**
             * Preview heights in pixels for the two named resolutions. resolvePreviewSize sends
             * any other resolution to the display-limited maximum instead.
             */
            private val resolutionMapPortrait by lazy {
                mapOf(
                    "low" to 960,
                    "medium" to 1440
                )
            }
            private val resolutionMapLandscape by lazy {
                mapOf(
                    "low" to 720,
                    "medium" to 1080
                )
            }

            /**
             * Converts a step to a ratio: 0 gives 0.1, 9 gives 1.0 and 19 gives 2.0.
             */
            fun Int.toZoomRatio(): Float = (this + 1) / 10F
        }

        fun resolveFrameSize(context: Context): Size {
            val frameSizes = when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> frameSizeMapLandscape
                else -> frameSizeMapPortrait
            }
            // An unknown frameSize falls back to the medium entry. For example, "huge" in portrait
            // resolves to 480x640.
            return frameSizes[frameSize] ?: frameSizes["medium"]!!
        }

        fun resolvePreviewSize(context: Context, viewSize: Size): Size {
            // The height cap is the smaller of the screen height and 1565.
            val maxHeight = min(context.resources.displayMetrics.heightPixels, 1565)
            val height: Int = when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (resolution == "medium" || resolution == "low") {
                        resolutionMapLandscape[resolution]!!
                    } else {
                        maxHeight
                    }
                }
                else -> {
                    if (resolution == "medium" || resolution == "low") {
                        resolutionMapPortrait[resolution]!!
                    } else {
                        maxHeight
                    }
                }
            }
            // Example: portrait with "medium" gives 1440. On a 2400-pixel-tall screen the cap is
            // 1565, so the height stays 1440. A 1080x1920 view gives a ratio of 0.5625 and a width
            // of 810. An odd width is raised by one to make it even.
            val finalHeightSize = min(height, maxHeight)
            val ratio = viewSize.width.toFloat() / viewSize.height
            var finalWidthSize = (finalHeightSize * ratio).toInt()
            if (finalWidthSize % 2 == 1) {
                finalWidthSize++
            }
            return Size(finalWidthSize, finalHeightSize)
        }

        // Highest zoom index and current zoom progress; each step is 0.1x.
        private var zoomIndex = 1
        private var zoomProgress = 1
        fun setZoomIndex(index: Int) {
            this.zoomIndex = index
        }

        fun toZoomIndex(multiple: Float): Int {
            // Maps a multiple to a step and clamps it to the range 0 to zoomIndex. For example,
            // 2.5x gives step 24, limited by zoomIndex, and 0.05x gives step 0.
            return min(max((multiple * 10 - 1).toInt(), 0), zoomIndex)
        }

        /**
         * The progress is stored without clamping, and the matching ratio is returned. For
         * example, 14 gives 1.5.
         */
        fun setZoomProgress(progress: Int): Float {
            this.zoomProgress = progress
            return zoomLevel
        }

        /**
         * zoomRatio reports the ratio at the highest step. zoomLevel reports the ratio at the
         * current progress.
         */
        val zoomRatio: Float
            get() = zoomIndex.toZoomRatio()

        val zoomLevel: Float
            get() = zoomProgress.toZoomRatio()

        /**
         * Only the exact string "scanCode" turns on scan mode.
         */
        val isScanCodeMode: Boolean
            get() = this.mode == "scanCode"
    }


    interface ResultCallback<T> {
        fun onSuccess(value: T)
        fun onError(error: Throwable)
    }

    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun isStarted(): Boolean
    fun isPaused(): Boolean
    fun isAvailable(): Boolean
    fun isReady(): Boolean
    fun isScanMode(): Boolean
    fun getCameraId(): ID

    fun setFrameSize(frameSize: String)
    fun getCameraInfo(): CameraIdSource.AvailableCameraIds<ID>
    fun getStatus(): CameraStatus

    fun zoomForProgress(progress: Float): Float
    fun setFlashMode(flashMode: String)

    fun setScanCallback(callback: ScanCallback)

    fun setPreviewCallback(callback: PreviewCallback)
    fun removePreviewCallback(callback: PreviewCallback)

    fun captureBitmap(callback: ResultCallback<Bitmap>)
    fun takePicture(callback: ResultCallback<File>?)
    fun saveToFile(input: File, output: JSONObject)

    object CameraHelper {
        // Returns true only when the camera's id equals the back or front id from getCameraInfo.
        // getCameraInfo can be called twice.
        fun <ID : Any> isSupportedCamera(camera: Camera2<ID>): Boolean =
            camera.getCameraId() == camera.getCameraInfo().facingBack
                    || camera.getCameraId() == camera.getCameraInfo().facingFront
    }
}
