package com.syvonix.lib.applet.modules.imageloader

import android.graphics.Bitmap
import java.io.File

/**
 * The answer of one image load: the result, or that it could not be had.
 */
interface ImageLoaderCallback<R> {
    fun onLoadSuccess(r: R)

    fun onLoadFailure()
}

interface BitmapCallback : ImageLoaderCallback<Bitmap>

interface FileCallback : ImageLoaderCallback<File>
