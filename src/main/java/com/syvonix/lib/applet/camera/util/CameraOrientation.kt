/*
 * Returns the clockwise degrees to pass to setDisplayOrientation so the preview appears upright
 * for the current display rotation. For example, a back camera with sensor orientation 90 on a
 * display rotated 90 gets (90 - 90 + 360) % 360 = 0.
 */
package com.syvonix.lib.applet.camera.util

import android.hardware.Camera
import android.view.Display
import android.view.Surface

fun computeDisplayOrientation(display: Display, cameraId: Int): Int {
    val cameraInfo = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, cameraInfo)

    val degrees = when (display.rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    // The front branch also mirrors the result: sensor 270 at rotation 0 gives (360 - 270) % 360 =
    // 90.
    return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        (360 - (cameraInfo.orientation + degrees) % 360) % 360
    } else {
        (cameraInfo.orientation - degrees + 360) % 360
    }
}
