/*
 * Turns Base64 text, with or without a data-URI header, into a Bitmap, and returns null when
 * either step fails.
 */
package app.storage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Base64 image data (optionally with a "data:image/...;base64," prefix) to a bitmap.
 */
object Base64Utils {
    @JvmStatic
    fun decodeBitmap(data: String): Bitmap? {
        return try {
            // Keeps what follows the first "base64," marker, or the whole string when there is no
            // marker.
            val raw = data.substringAfter("base64,", data)
            val bytes = Base64.decode(raw, Base64.DEFAULT)
            // Bytes that are valid Base64 but not an image also make this return null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
