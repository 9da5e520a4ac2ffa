/*
 * Closes each given stream or file in turn; null entries are skipped and a close that throws is
 * ignored, so the rest still get closed.
 */
package com.syvonix.lib.applet.utils

import java.io.Closeable

/**
 * Closing of streams and files whose close failures do not matter.
 */
object IOUtils {

    /** Closes each of [closeables] that is there, ignoring failures. */
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
