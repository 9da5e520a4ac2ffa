/*
 * Sorts raw sensor angles into three rotation buckets and calls onRotationChanged only when the
 * bucket changes, so subclasses get one callback per turn.
 */
package com.syvonix.lib.applet.media.video.events

import android.app.Activity
import android.content.Context
import android.view.OrientationEventListener

abstract class OrientationListener(context: Context): OrientationEventListener(context) {

    /**
     * -1 matches no bucket, so without an Activity the first known reading always fires a
     * callback.
     */
    private var lastRotation: Int = -1

    init {
        updateRotation(context)
    }

    private fun updateRotation(context: Context) {
        lastRotation = if (context is Activity) {

            // The display's rotation in degrees goes through the same mapping as sensor readings.
            mapOrientation(
                context.windowManager.defaultDisplay.rotation * 90
            )
        } else {
            -1
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        val newRotation = mapOrientation(orientation)
        if (lastRotation != newRotation) {
            onRotationChanged(newRotation)
            lastRotation = newRotation
        }
    }

    // Maps the sensor angle in degrees to a rotation of 0, -90 or 90
    private fun mapOrientation(orientation: Int): Int {
        // For example, 30 or 330 gives 0, 100 gives -90 and 200 gives 90. Display rotations of 90,
        // 180 and 270 give -90, 90 and 90.
        return if ((orientation in 0..45) || orientation >= 315) {
            0
        } else if (180 > orientation || 315 <= orientation) {
            -90
        } else {
            90
        }
    }

    abstract fun onRotationChanged(rotation: Int)
}
