/*
 * Recycles the given bitmap, freeing its pixel memory, so the bitmap cannot be drawn afterwards.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Bitmap

internal object Canvas2DContextPutImageDataStep3 : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        bitmap.recycle()
    }
}
