/*
 * Decodes barcodes from ARGB pixel frames using one ZXing MultiFormatReader whose hints are set
 * once at construction. Each decode call wraps the pixels in a luminance source and a
 * hybrid-binarized bitmap, tries one decode and resets the reader before returning.
 */
package com.syvonix.lib.applet.camera2

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

class BarcodeScanner(
    oneD: Boolean = true,
    qr: Boolean = true
) {
    private val reader = MultiFormatReader()

    init {
        // The list holds eleven 1D formats when oneD is set, plus QR when qr is set. It is empty
        // when both flags are false.
        val formats = mutableListOf<BarcodeFormat>().apply {
            if (oneD) {
                addAll(
                    listOf(
                        BarcodeFormat.UPC_A,
                        BarcodeFormat.UPC_E,
                        BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8,
                        BarcodeFormat.RSS_14,
                        BarcodeFormat.RSS_EXPANDED,
                        BarcodeFormat.CODE_39,
                        BarcodeFormat.CODE_93,
                        BarcodeFormat.CODE_128,
                        BarcodeFormat.ITF,
                        BarcodeFormat.CODABAR,
                    )
                )
            }
            if (qr) {
                add(BarcodeFormat.QR_CODE)
            }
        }
        reader.setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to formats,
                DecodeHintType.CHARACTER_SET to Charsets.UTF_8
            )
        )
    }

    fun decode(width: Int, height: Int, argbPixels: IntArray): Result? {
        val luminanceSource = RGBLuminanceSource(width, height, argbPixels)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(luminanceSource))
        var result: Result? = null
        try {
            // decodeWithState keeps the hints set in init instead of replacing them on each call.
            // Any throwable, including no code being found, leaves result null.
            result = reader.decodeWithState(binaryBitmap)
        } catch (ignore: Throwable) {
        }
        // The reset runs after both success and failure, so reader state from one frame never
        // reaches the next.
        reader.reset()
        return result
    }
}
