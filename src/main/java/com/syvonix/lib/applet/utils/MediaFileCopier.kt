/*
 * Wraps a content uri's stream; the caller reads and closes source.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.Uri
import java.io.InputStream

/** A picked file opened for copying: [source] reads its bytes. */
class MediaFileCopier private constructor(val source: InputStream?) {

    companion object {
        /** Opens [uri] through the content resolver; null when it cannot be opened. */
        @JvmStatic
        fun open(context: Context, uri: Uri, mimeType: String?): MediaFileCopier? = try {
            MediaFileCopier(context.contentResolver.openInputStream(uri))
        } catch (e: Exception) {
            // Thrown errors, such as a missing file, end here; a resolver returning no stream
            // still gives a copier with null source.
            null
        }
    }
}
