/*
 * Wraps one ZXing MultiFormatReader so that each picture is decoded in a single call, which
 * returns the Result or null. Through the ResultPointCallback interface it also gathers the
 * candidate points the reader reports while it searches. That list is cleared at the start of
 * every decode, so it only ever holds points from the latest picture.
 */
package com.syvonix.lib.applet.modules.barcode

import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.HybridBinarizer

/**
 * Decodes one picture with the reader it was made with (null when it holds no code); keeps the points the
 * reader reported on the way.
 */
class BarcodeDecoder(private val reader: MultiFormatReader) : ResultPointCallback {

    /**
     * Filled through foundPossibleResultPoint. Points arrive only if the reader's hints route its
     * result point callback to this object, for example through ResultPointCollector.
     */
    val possibleResultPoints = ArrayList<ResultPoint>()

    fun decode(source: LuminanceSource): Result? {
        possibleResultPoints.clear()
        return try {
            // decodeWithState reuses the hints set on the reader once, instead of setting them up
            // again for every picture.
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            // ReaderException covers pictures with no code or an unreadable one, and both become
            // null for the caller.
            null
        } finally {
            // The reader is reset after every attempt, successful or not, so no state carries over
            // to the next picture.
            reader.reset()
        }
    }

    override fun foundPossibleResultPoint(point: ResultPoint) {
        possibleResultPoints.add(point)
    }
}
