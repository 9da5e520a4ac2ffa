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

/** Makes the folder (and its parents) when it is not there yet. */
fun File.ensureDirectory(): File = apply { if (!isDirectory) mkdirs() }

/** The file's extension, lower case, without the dot; "" without one. */
fun File.getFileExtension(): String = com.syvonix.lib.applet.utils.FileUtils.getFileExtension(name)

/** The MIME type of an extension (without the dot), null when unknown. */
fun getMimeTypeFromExt(extension: String?): String? =
    if (extension.isNullOrEmpty()) null
    else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

/** The file's MIME type by its extension, any type when unknown. */
fun File.getMimeType(): String = getMimeTypeFromExt(getFileExtension()) ?: "*/*"
