package com.syvonix.lib.applet.compress.video

import android.content.Context
import android.net.Uri

/**
 * What to compress (a file path or a content uri) and where the compressed video goes, re-encoded
 * as H.264 at [bitRate] and [fps] with its picture scaled by [scale]. A bit rate or frame rate of
 * -1 keeps the source's.
 */
class VideoCompressConfig private constructor(
    val srcPath: String?,
    val srcUri: Uri?,
    val dstPath: String,
    val bitRate: Int = DEFAULT_BIT_RATE,
    val fps: Int = DEFAULT_FPS,
    val scale: Float = 1f
) {
    /** Settings for a video file, started from the preset or from the source's own values. */
    class Builder internal constructor(private val srcPath: String, private var bitRate: Int, private var fps: Int) {
        private var scale = 1f
        private var dstPath = ""

        fun scale(scale: Float) = apply { this.scale = scale }
        fun bitrate(bitRate: Int) = apply { this.bitRate = bitRate }
        fun fps(fps: Int) = apply { this.fps = fps }
        fun outputTo(dstPath: String) = apply { this.dstPath = dstPath }
        fun build() = VideoCompressConfig(srcPath, null, dstPath, bitRate, fps, scale)
    }

    object Factory {
        fun presetFromUri(context: Context, uri: Uri, dstPath: String): VideoCompressConfig =
            VideoCompressConfig(null, uri, dstPath)

        fun presetFromPath(srcPath: String) = Builder(srcPath, DEFAULT_BIT_RATE, DEFAULT_FPS)

        fun fromPath(srcPath: String) = Builder(srcPath, -1, -1)
    }

    companion object {
        const val DEFAULT_BIT_RATE = 1_500_000
        const val DEFAULT_FPS = 30

        @JvmField
        val factory = Factory

        @JvmStatic
        fun create(srcPath: String, dstPath: String): VideoCompressConfig = VideoCompressConfig(srcPath, null, dstPath)
    }
}
