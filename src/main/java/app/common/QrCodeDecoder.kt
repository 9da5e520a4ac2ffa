/*
 * Contract for turning a bitmap into decoded text; QrUtil calls whichever implementation is
 * assigned to its decoder.
 */
package app.common

import android.graphics.Bitmap

/**
 * 解码器接口
 */
interface QrCodeDecoder {
    fun decode(bitmap: Bitmap): String
}
