/*
 * Wraps a Bitmap as an ImageSource whose pixels are copied once, on first use, into a direct
 * buffer.
 */
package com.syvonix.lib.applet.canvas.image

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.util.UUID

class BitmapSource(override val bitmap: Bitmap) : ImageSource {

    val data: ByteBuffer by lazy {
        ByteBuffer.allocateDirect(bitmap.byteCount).also {
            bitmap.copyPixelsToBuffer(it)
            // Rewind so that reads start at byte zero.
            it.rewind()
        }
    }

    fun toByteBuffer(): ByteBuffer = data

    private val imageName: String = UUID.randomUUID().toString()

}
