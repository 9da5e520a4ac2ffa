// Stand-in for zxing-android-embedded's CaptureManager (shaded into the applet runtime; the library is an AAR, not
// served): runs the scanner view's camera for its activity. A host without a camera has no preview to start or stop,
// so only the intent's SCAN_FORMATS take effect, as the decoder factory of the view.
package com.syvonix.lib.applet.modules.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.BarcodeFormat

class CaptureManager(activity: Activity, private val barcodeView: DecoratedBarcodeView) {

    /** Told when a scan has finished. */
    interface ScanCallback {
        fun onFinish()
    }

    var scanCallback: ScanCallback? = null

    /**
     * The library also reads the intent's camera id, prompt, beep, timeout and orientation lock;
     * here they have no effect.
     */
    fun initializeFromIntent(intent: Intent, savedInstanceState: Bundle?) {
        val formats = intent.getStringExtra("SCAN_FORMATS") ?: return
        barcodeView.decoderFactory = DecoderFactory(formats.split(",").map { BarcodeFormat.valueOf(it.trim()) })
    }

    fun decode() {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}
