/*
 * Gives drawing code an image's bitmap and its size, which reads as 0 by 0 until a bitmap exists.
 */
package com.syvonix.lib.applet.canvas.image

import android.graphics.Bitmap

/**
 * An image a canvas draws: its bitmap, or null while it is not loaded yet.
 */
interface ImageSource {
    val bitmap: Bitmap?

    val width: Int get() = bitmap?.width ?: 0

    val height: Int get() = bitmap?.height ?: 0
}
