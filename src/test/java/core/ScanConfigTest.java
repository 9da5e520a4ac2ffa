/*
 * Builds a 200 by 200 QR code with ZXing's writer, paints it into an Android bitmap pixel by
 * pixel, and expects ScanConfig.decode to read the text back. A plain white bitmap is then
 * expected to decode to an empty string rather than throw.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.qrcode.ScanConfig;

@RunWith(RobolectricTestRunner.class)
public class ScanConfigTest {

    @Test
    public void aQrCodeInABitmapIsReadAndABlankOneGivesNothing() throws Exception {
        String text = "hmas://route/news/detail?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A true bit in the BitMatrix is a dark module, so set bits become black and the rest
        // white, giving the decoder a high-contrast image.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals(text, ScanConfig.INSTANCE.decode(bitmap));

        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals("", ScanConfig.INSTANCE.decode(blank));
    }
}
