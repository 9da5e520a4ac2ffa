/*
 * Runs one picture decode as an AsyncTask. On the background thread it opens the URI through the
 * content resolver, decodes it into a Bitmap, turns the pixels into an RGBLuminanceSource and
 * hands that to the BarcodeDecoder. On the main thread it then reports the outcome to the Handler
 * as message 1004 with the Result, or as an empty 1003.
 */
package com.syvonix.lib.applet.modules.barcode

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result

/**
 * Decodes the code in the picture at [uri] off the main thread and tells [handler]: 1004 with the Result,
 * 1003 when the picture cannot be read or holds no code.
 */
class ImageDecodeTask(
    context: Context,
    private val uri: Uri?,
    private val decoder: BarcodeDecoder,
    private val handler: Handler
) : AsyncTask<Void, Void, Result?>() {

    /**
     * Only the content resolver is kept, not the Context itself.
     */
    private val resolver = context.contentResolver

    override fun doInBackground(vararg params: Void?): Result? {
        // A null URI, a stream that cannot be opened, an exception while reading, and a stream
        // BitmapFactory cannot decode all end as a null bitmap, and the task then returns null.
        val bitmap = try {
            uri?.let { resolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        } catch (e: Exception) {
            null
        } ?: return null
        // The array has one int per pixel, so a 1000×800 picture needs 800,000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        // The stride equals the width, so the rows are packed one after another in the array.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decoder.decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    /**
     * AsyncTask runs this on the main thread with the value doInBackground returned.
     */
    override fun onPostExecute(result: Result?) {
        if (result != null) {
            // The Result travels as the message's obj field.
            handler.obtainMessage(1004, result).sendToTarget()
        } else {
            handler.sendEmptyMessage(1003)
        }
    }
}
