/*
 * Decodes a QR code from a bitmap synchronously by delegating to QrDecoder.
 */
package app.qrcode

import android.graphics.Bitmap
import app.common.QrCodeDecoder
import app.decoder.QrDecoder

object ScanConfig: QrCodeDecoder {
    override fun decode(bitmap: Bitmap): String {
        return QrDecoder.syncDecodeQRCode(bitmap)
    }

}
