/*
 * Inserts a file into the shared image or video collection and copies its bytes into the new
 * entry.
 */
package com.syvonix.lib.applet.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** The kinds of media [MediaSaver] saves. */
enum class MediaType { IMAGE, VIDEO }

/**
 * Saves files into the device's shared media (the album).
 */
object MediaSaver {

    /**
     * Copies [source] into the media store as [displayName] under [directory]/[subDirectory]; the new
     * item's uri, or null when it could not be saved.
     */
    @JvmStatic
    fun saveMedia(source: File, context: Context, type: MediaType, displayName: String, directory: String, subDirectory: String): Uri? {
        // IMAGE selects the image collection; VIDEO the video one.
        val collection = if (type == MediaType.IMAGE) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            // MIME_TYPE is set only when FileUtils finds a type for the path.
            FileUtils.getMimeType(source.path)?.let { put(MediaStore.MediaColumns.MIME_TYPE, it) }
            // Directory "Pictures" and sub-directory "App" give "Pictures/App".
            put(MediaStore.MediaColumns.RELATIVE_PATH, "$directory/$subDirectory")
        }
        return try {
            val uri = context.contentResolver.insert(collection, values) ?: return null
            // use closes both streams; a null output stream returns null, and exceptions from
            // inserting or copying end below as null.
            context.contentResolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } } ?: return null
            uri
        } catch (e: Exception) {
            null
        }
    }
}
