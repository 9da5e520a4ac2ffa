package com.syvonix.lib.applet.modules.ext

import java.io.File
import java.io.FileFilter

/**
 * Every file under dir, at any depth, that the filter accepts (directories are walked, not listed).
 */
fun listAllFiles(dir: File, filter: FileFilter): List<File> {
    val result = ArrayList<File>()
    dir.listFiles()?.forEach { child ->
        if (child.isDirectory) {
            result.addAll(listAllFiles(child, filter))
        } else if (filter.accept(child)) {
            result.add(child)
        }
    }
    return result
}

/**
 * Deletes each of the files (a directory with what it holds).
 */
fun deleteFiles(files: List<File>?) {
    files?.forEach { it.deleteRecursively() }
}

/** The file name at the end of a path ("a/b/c.png" -> "c.png"); null for an empty one. */
fun String.extractFileName(): String? = substringAfterLast('/').takeIf { it.isNotEmpty() }

/** The extension of the path's file name without the dot ("c.png" -> "png"), "" without one. */
fun String.extractFileExtension(): String {
    val name = substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    return if (dot < 0) "" else name.substring(dot + 1)
}

/** The file's bytes in Base64 (no line breaks); null when it cannot be read. */
fun File.encodeFileToBase64(): String? = try {
    android.util.Base64.encodeToString(readBytes(), android.util.Base64.NO_WRAP)
} catch (e: java.io.IOException) {
    null
}

/** Whether there is no such file (or no file at all). */
fun File?.isMissing(): Boolean = this == null || !exists()

/** Makes the folder (and its parents) when it is not there yet. */
fun File.ensureDirectory(): File = apply { if (!isDirectory) mkdirs() }

/** The rotation (0, 90, 180 or 270 degrees) the picture's EXIF orientation asks for; 0 when it has none. */
fun File.getExifRotation(): Int = try {
    when (android.media.ExifInterface(absolutePath).getAttributeInt(
        android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL)) {
        android.media.ExifInterface.ORIENTATION_ROTATE_90 -> 90
        android.media.ExifInterface.ORIENTATION_ROTATE_180 -> 180
        android.media.ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
} catch (e: Exception) {
    0
}

/** Writes the picture at [src] turned by [degrees] to [dest] (as JPEG, or PNG for a .png); nothing for 0 degrees. */
fun fixImageOrientation(src: String, dest: String, degrees: Int) {
    if (degrees % 360 == 0) return
    val bitmap = android.graphics.BitmapFactory.decodeFile(src) ?: return
    val matrix = android.graphics.Matrix().apply { postRotate(degrees.toFloat()) }
    val turned = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    val format = if (dest.endsWith(".png", true)) android.graphics.Bitmap.CompressFormat.PNG else android.graphics.Bitmap.CompressFormat.JPEG
    java.io.FileOutputStream(dest).use { turned.compress(format, 100, it) }
}

/**
 * Writes the picture at [src] to [dest] in [format], lowering the quality (JPEG) or the size until it
 * takes at most [targetBytes]; a picture already that small is left as it is.
 */
fun compressImageToTargetSize(src: String, dest: String, format: android.graphics.Bitmap.CompressFormat, targetBytes: Long) {
    if (File(src).length() <= targetBytes) {
        if (src != dest) File(src).copyTo(File(dest), true)
        return
    }
    var bitmap = android.graphics.BitmapFactory.decodeFile(src) ?: return
    var quality = 90
    while (true) {
        val bytes = java.io.ByteArrayOutputStream().also { bitmap.compress(format, quality, it) }.toByteArray()
        if (bytes.size <= targetBytes || bitmap.width <= 1) {
            File(dest).writeBytes(bytes)
            return
        }
        if (format == android.graphics.Bitmap.CompressFormat.JPEG && quality > 30) {
            quality -= 20
        } else {
            bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, maxOf(1, bitmap.height / 2), true)
        }
    }
}

/** The file's extension, lower case, without the dot; "" without one. */
fun File.getFileExtension(): String = com.syvonix.lib.applet.utils.FileUtils.getFileExtension(name)

/** The MIME type of an extension (without the dot), null when unknown. */
fun getMimeTypeFromExt(extension: String?): String? =
    if (extension.isNullOrEmpty()) null
    else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

/** The file's MIME type by its extension, any type when unknown. */
fun File.getMimeType(): String = getMimeTypeFromExt(getFileExtension()) ?: "*/*"
