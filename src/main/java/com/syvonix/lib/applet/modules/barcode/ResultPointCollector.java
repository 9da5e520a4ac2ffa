/*
 * Passes each result point the ZXing reader reports on to whichever BarcodeDecoder was last set. A
 * collector like this can be put into the reader's hints before the decoder exists, and the
 * decoder attached afterwards.
 */
package com.syvonix.lib.applet.modules.barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** The reader's result point callback: hands each point to the decoder it was set for. */
public class ResultPointCollector implements ResultPointCallback {

    /**
     * Can be replaced at any time, and points go to the decoder set when each point arrives.
     */
    private BarcodeDecoder decoder;

    public void setDecoder(BarcodeDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Points reported before any decoder is set are dropped.
        if (decoder != null) {
            decoder.foundPossibleResultPoint(point);
        }
    }
}
