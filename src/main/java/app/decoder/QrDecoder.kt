/*
 * Decodes one barcode from a bitmap synchronously. The bitmap's ARGB pixels are copied into a
 * luminance source, binarized, and passed to zxing's multi-format reader with fixed hints. The
 * hints limit the search to six formats, ask for a slower and more thorough search, and read the
 * text as UTF-8.
 */
package app.decoder

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * 同步识别图片中的二维码/条码（zxing）
 */
object QrDecoder {

    private val hints: Map<DecodeHintType, Any> = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC,
            BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A
        ),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8"
    )

    /**
     * The text of the first code found in the bitmap, or "" when there is none.
     */
    fun syncDecodeQRCode(bitmap: Bitmap): String {
        val width = bitmap.width
        val height = bitmap.height
        // One int per pixel is copied. Example: a 1000×1000 bitmap needs 1,000,000 ints, about 4
        // MB, for each call.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        val reader = MultiFormatReader()
        // ReaderException covers no code found as well as checksum and format failures, and all of
        // them return "" instead of throwing.
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: ReaderException) {
            ""
        } finally {
            // reset clears the reader's state on every exit, success or failure.
            reader.reset()
        }
    }
}
