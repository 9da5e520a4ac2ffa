// Stand-in for zxing-android-embedded's DecoratedBarcodeView (shaded into the applet runtime; the library is an AAR,
// not served): the scanner's camera preview with its live decoding. A host without a camera shows no preview, decodes
// no frame and has no torch; the view keeps the decoder factory its screen decodes pictures with.
package com.syvonix.lib.applet.modules.barcode

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DecoratedBarcodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var decoderFactory = DecoderFactory(null)

    fun setTorchOn() {}

    fun setTorchOff() {}
}
