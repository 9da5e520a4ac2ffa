/*
 * Answers whether the device declares the camera flash system feature, which decides whether the
 * scanner can offer a torch.
 */
package com.syvonix.lib.applet.modules.barcode.camera

import android.content.Context
import android.content.pm.PackageManager

/** Whether the device has a camera flash to use as the scanner's torch. */
object FlashlightSupport {

    fun isSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
