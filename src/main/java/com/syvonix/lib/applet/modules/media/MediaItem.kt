package com.syvonix.lib.applet.modules.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import com.syvonix.lib.applet.utils.FileUtils

/** A file the user picked in a chooser, by its uri. */
class MediaItem(private val uri: Uri) {

    fun getUri(): Uri = uri

    /** Its type as the provider tells it (else by its name), any type when unknown. */
    fun getMimeType(context: Context): String = FileUtils.getMimeType(context, uri) ?: "*/*"

    /** Its display name as the provider tells it, else the last part of its uri. */
    fun getName(context: Context): String {
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        } catch (e: Exception) {
        }
        return uri.lastPathSegment.orEmpty()
    }

    companion object {

        /** The files of a chooser's result: its clip data, else its data uri; null when none. */
        @JvmStatic
        fun fromIntent(data: Intent?): List<MediaItem>? {
            val clip = data?.clipData
            if (clip != null && clip.itemCount > 0) {
                return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri?.let(::MediaItem) }
            }
            return data?.data?.let { listOf(MediaItem(it)) }
        }

        /** The files a result hands as a stream extra. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromExtras(extras: Bundle?): List<MediaItem> {
            val value = extras?.get(Intent.EXTRA_STREAM)
            return when (value) {
                is Uri -> listOf(MediaItem(value))
                is ArrayList<*> -> value.filterIsInstance<Uri>().map(::MediaItem)
                else -> emptyList()
            }
        }

        /** The items that can be read: content and file uris. */
        @JvmStatic
        fun prepare(context: Context, items: List<MediaItem>?): List<MediaItem> =
            items.orEmpty().filter { it.uri.scheme == "content" || it.uri.scheme == "file" }
    }
}
