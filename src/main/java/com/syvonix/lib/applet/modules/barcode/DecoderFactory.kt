/*
 * Creates a BarcodeDecoder around a new MultiFormatReader, whose hints are the caller's map plus,
 * when formats were given, a restriction to those formats. With null formats, the caller's own
 * POSSIBLE_FORMATS hint, if it has one, is left in place.
 */
package com.syvonix.lib.applet.modules.barcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader

/** Makes the scanner's decoders: for [formats] (every format when null), with the caller's hints. */
class DecoderFactory(private val formats: Collection<BarcodeFormat>?) {

    fun createDecoder(hints: Map<DecodeHintType, Any>): BarcodeDecoder {
        // The hints are copied into a new map, so adding the formats does not change the map the
        // caller passed in.
        val all = HashMap(hints)
        if (formats != null) {
            // This overwrites any POSSIBLE_FORMATS the caller passed in.
            all[DecodeHintType.POSSIBLE_FORMATS] = formats
        }
        return BarcodeDecoder(MultiFormatReader().apply { setHints(all) })
    }
}
