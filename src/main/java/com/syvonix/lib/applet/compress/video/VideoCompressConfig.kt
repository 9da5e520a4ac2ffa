package com.syvonix.lib.applet.compress.video

import android.content.Context
import android.net.Uri

/**
 * What to compress (a file path or a content uri) and where the compressed video goes, re-encoded
 * as H.264 at [bitRate].
 */
class VideoCompressConfig private constructor(
    val srcPath: String?,
    val srcUri: Uri?,
    val dstPath: String,
    val bitRate: Int = DEFAULT_BIT_RATE
) {
    object Factory {
        fun presetFromUri(context: Context, uri: Uri, dstPath: String): VideoCompressConfig =
            VideoCompressConfig(null, uri, dstPath)
    }

    companion object {
        const val DEFAULT_BIT_RATE = 1_500_000

        @JvmField
        val factory = Factory

        @JvmStatic
        fun create(srcPath: String, dstPath: String): VideoCompressConfig = VideoCompressConfig(srcPath, null, dstPath)
    }
}
