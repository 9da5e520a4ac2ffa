/*
 * Receives a downloaded image file, decodes it and saves it through FileUtils.saveBitmapToAlbum
 * with the toAlbum flag, reporting the outcome through callback as one boolean. The decoded bitmap
 * is stored in bitmapRef, which is shared with whoever created the observer. onError reports
 * false, and onNext reports the save result. onComplete, onSubscribe and onProgress report
 * nothing.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.jvm.internal.Ref
import app.http.Observer as DownloadObserver
import app.log.Logger2
import app.util.FileUtils
import java.io.File

class ImageDownloadObserver(
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    private val callback: Function1<Boolean, Unit>,
    private val context: Context,
    private val toAlbum: Boolean
) : DownloadObserver<File> {

    /** A failed download is reported as not saved. */
    override fun onError(e: Throwable) {
        Logger2.log("ConfigCenter", "downloadWithUrl -- onError： $e")
        callback(false)
    }

    override fun onComplete() {
        Logger2.log("ConfigCenter", "downloadWithUrl -- onComplete")
    }

    override fun onNext(t: File) {
        Logger2.log("ConfigCenter", "downloadWithUrl -- onNext")
        // decodeFile returns null for an unreadable or non-image file, and that case reaches the
        // ?: below and reports false. An exception thrown by the save call itself also reports
        // false.
        bitmapRef.element = BitmapFactory.decodeFile(t.path)
        bitmapRef.element?.let { bitmap ->
            try {
                FileUtils.saveBitmapToAlbum(context, bitmap, toAlbum) { saveSuccess: Boolean ->
                    callback.invoke(saveSuccess)
                }
            } catch (e: Exception) {
                callback(false)
            }
        } ?: callback(false)
    }

    override fun onProgress(percent: Int) {
        super.onProgress(percent)
    }

    override fun onSubscribe() {
        Logger2.log("ConfigCenter", "downloadWithUrl -- onSubscribe")
    }

}
