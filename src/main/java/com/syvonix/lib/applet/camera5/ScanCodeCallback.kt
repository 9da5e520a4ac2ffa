/*
 * Turns decoded barcodes into onCameraScanCode messages for the page. The codes come either from
 * results the camera's scanner hands it or from preview frames it decodes itself with a lazily
 * made BarcodeScanner.
 */
package com.syvonix.lib.applet.camera5

import com.google.zxing.Result
import com.syvonix.lib.applet.camera2.BarcodeScanner
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject

/**
 * A scan-code camera's codes, told to its page as onCameraScanCode: from the camera's own scanner,
 * or decoded here from its RGBA preview frames.
 */
internal class ScanCodeCallback(private val pageCore: PageCore) : Camera2.ScanCallback, Camera2.PreviewCallback {

    private val scanner by lazy { BarcodeScanner() }

    override fun onPreviewFrame(camera: Camera2<*>, data: ByteArray, width: Int, height: Int) {
        // Each pixel's four bytes are read as R, G, B, A and packed as ARGB: bytes 0x10, 0x20,
        // 0x30, 0xFF give 0xFF102030.
        val pixels = IntArray(width * height) {
            val i = it * 4
            (data[i + 3].toInt() and 0xff shl 24) or (data[i].toInt() and 0xff shl 16) or
                (data[i + 1].toInt() and 0xff shl 8) or (data[i + 2].toInt() and 0xff)
        }
        scanner.decode(width, height, pixels)?.let { onScanResult(it) }
    }

    override fun onScanResult(result: Result) {
        val json = JSONObject()
            .put("type", result.barcodeFormat.name)
            .put("result", result.text)
        // The page is always told on the main handler, whatever thread the result came on.
        MainHandler.get().post { pageCore.sendToPageView("onCameraScanCode", json.toString()) }
    }
}
