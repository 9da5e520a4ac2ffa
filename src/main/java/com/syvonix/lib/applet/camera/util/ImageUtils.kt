package com.syvonix.lib.applet.camera.util

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image

/**
 * 将 Image 转换成 RGBA 数据
 *
 * @param result 返回宽度 * 高度 * 4 字节的 RGBA 数据
 * @param cache 缓存（可选，如果不使用则为 null）
 * @throws IllegalArgumentException 当调用 [Image.getFormat] 不为 [PixelFormat.RGBA_8888] 时抛出
 * @throws IllegalArgumentException 当 result.size < width * height * 4 时抛出
 * @throws IllegalArgumentException 当 cache.size < buffer.limit 时抛出
 */
fun Image.filterData(result: ByteArray, cache: ByteArray?) {
    checkRgbaFormat(this)

    // Requires an exact size match, not just at least width * height * 4 bytes, despite the
    // message.
    if (result.size != this.width * this.height * 4) {
        throw IllegalArgumentException("result.size < width * height * 4")
    }

    val width = this.width
    val height = this.height

    val plane = planes[0]

    val buffer = plane.buffer
    val pixelStride = plane.pixelStride
    @Suppress("UnnecessaryVariable")
    val rowStride = plane.rowStride
    // Bytes skipped at the end of each row. Example: width 100, pixelStride 4, rowStride 416 gives
    // 16.
    val rowPadding = rowStride - pixelStride * width

    val bytes = if (cache != null) {
        // The whole buffer is read into bytes, so the cache must hold buffer.limit() bytes, not
        // just the pixel count.
        if (cache.size < buffer.limit()) {
            throw IllegalArgumentException("cache.size < buffer.limit")
        }
        cache
    } else {
        ByteArray(buffer.limit())
    }

    // Reads from the buffer's current position, and leaves the position at the limit, so a second
    // call on the same Image reads nothing.
    buffer.get(bytes, 0, buffer.limit())

    var offset = 0
    for (row in 0 until height) {
        for (col in 0 until width) {
            // Output is tightly packed at 4 bytes per pixel with row padding removed; source bytes
            // are copied in their stored order.
            val pixelOffset = (row * width + col) * 4
            result[pixelOffset] = bytes[offset]
            result[pixelOffset + 1] = bytes[offset + 1]
            result[pixelOffset + 2] = bytes[offset + 2]
            result[pixelOffset + 3] = bytes[offset + 3]
            offset += pixelStride
        }
        offset += rowPadding
    }
}

/**
 * 将 Image 转换成 Bitmap
 *
 * @throws IllegalArgumentException 当调用 [Image.getFormat] 不为 [PixelFormat.RGBA_8888] 时抛出
 * @return 返回 Bitmap 对象
 */
fun Image.toBitmap(): Bitmap {
    checkRgbaFormat(this)

    val plane = planes[0]
    val buffer = plane.buffer
    val pixelStride = plane.pixelStride
    val rowStride = plane.rowStride
    val rowPadding = rowStride - width * pixelStride

    // The temporary bitmap is widened by the padding expressed in pixels, so each buffer row fills
    // exactly one bitmap row. Example: padding 16, pixelStride 4 gives 4 extra columns.
    val bitmap = Bitmap.createBitmap(
        width + (rowPadding.toFloat() / pixelStride).toInt(),
        height, Bitmap.Config.ARGB_8888)
    bitmap.copyPixelsFromBuffer(buffer)

    // 由于 bitmap 有内边距，截图获得正确的像素
    val result = Bitmap.createBitmap(bitmap, 0, 0, width, height)
    // The temporary padded bitmap is freed here; only the cropped copy is returned.
    bitmap.recycle()

    return result
}

/**
 * 将 Image 转换成像素数据
 *
 * @param pixels 返回宽度 * 高度的像素数据
 * @param cache  缓存（可选，如果不使用则为 null）
 * @throws IllegalArgumentException 当调用 [Image.getFormat] 不为 [PixelFormat.RGBA_8888] 时抛出
 * @throws IllegalArgumentException 当 pixels.size < width * height 时抛出
 * @throws IllegalArgumentException 当 cache.size < buffer.limit 时抛出
 */
fun Image.getArgbPixels(pixels: IntArray, cache: ByteArray?) {
    checkRgbaFormat(this)

    // Like filterData, an exact match is required although the message says "<".
    if (pixels.size != this.width * this.height) {
        throw IllegalArgumentException("pixels.size < width * height")
    }

    val width = this.width
    val height = this.height

    val plane = planes[0]

    val buffer = plane.buffer
    val pixelStride = plane.pixelStride
    @Suppress("UnnecessaryVariable")
    val rowStride = plane.rowStride
    val rowPadding = rowStride - pixelStride * width

    val bytes = if (cache != null) {
        // buffer.get reads buffer.limit() bytes, which can be larger than width * height * 4
        // when rows are padded.
        if (cache.size < buffer.limit()) {
            throw IllegalArgumentException("cache.size < buffer.limit")
        }
        cache
    } else {
        ByteArray(buffer.limit())
    }

    buffer.get(bytes, 0, buffer.limit())

    var offset = 0

    // rgba -> Int
    for (row in 0 until height) {
        for (col in 0 until width) {
            // Bytes R, G, B, A are packed as A in bits 24-31, then R, G, B, matching Android's
            // ARGB Int layout.
            pixels[row * width + col] = 0 or
                    (bytes[offset].toInt() and 0xff shl 16) or
                    (bytes[offset + 1].toInt() and 0xff shl 8) or
                    (bytes[offset + 2].toInt() and 0xff) or
                    (bytes[offset + 3].toInt() and 0xff shl 24)
            offset += pixelStride
        }
        offset += rowPadding
    }
}

private fun checkRgbaFormat(image: Image) {
    if (image.format != PixelFormat.RGBA_8888) {
        throw IllegalArgumentException("The image format is not PixelFormat.RGBA_8888")
    }
}
