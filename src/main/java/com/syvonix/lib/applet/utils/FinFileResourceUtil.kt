/*
 * Serves partial reads of applet files to the web view. The url's query carries skip and length,
 * the path before the query is mapped to a local file through the host's AppConfig, and exactly
 * those bytes are returned. createTempUrl builds such urls, and getTempFinFile locates the file
 * behind them.
 */
package com.syvonix.lib.applet.utils

import android.net.Uri
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.main.host.Host
import java.io.ByteArrayInputStream
import java.io.File
import java.io.RandomAccessFile

/**
 * The applet's finfile:// files as a web view asks for them.
 */
object FinFileResourceUtil {

    /**
     * A finfile:// url that names a byte range of its file (skip and length in its query, as a
     * frame of a temp file is handed to the page) answered with those bytes; null for any other url,
     * which the web view's own finfile handling then serves whole.
     */
    @JvmStatic
    fun getFinFileResource(host: Host, url: String?): WebResourceResponse? {
        // Only finfile urls with a query are treated as ranges; all others return null at once.
        if (url == null || !url.startsWith("finfile://") || !url.contains("?")) {
            return null
        }
        val uri = Uri.parse(url)
        val skip = uri.getQueryParameter("skip")?.toLongOrNull() ?: return null
        // A missing or non-numeric skip or length also gives null.
        val length = uri.getQueryParameter("length")?.toIntOrNull() ?: return null
        val path = url.substringBefore("?")
        val file = File(host.appConfig.getLocalFileAbsolutePath(host.activity, path))
        // The range must lie inside the file. For example, skip 100 with length 50 on a 120-byte
        // file ends at 150 and gives null.
        if (!file.isFile || skip < 0 || length < 0 || skip + length > file.length()) {
            return null
        }
        val bytes = ByteArray(length)
        RandomAccessFile(file, "r").use {
            it.seek(skip)
            // readFully reads exactly length bytes, starting at skip.
            it.readFully(bytes)
        }
        // The MIME type is guessed from the path's extension, and the encoding is left null.
        return WebResourceResponse(FileUtils.getMimeType(path), null, ByteArrayInputStream(bytes))
    }

    /** The file [name] in the applet's temp folder (finfile://[name]). */
    @JvmStatic
    fun getTempFinFile(context: android.content.Context, appConfig: com.syvonix.lib.applet.config.AppConfig, name: String): File =
        File(com.syvonix.lib.applet.appletdir.AppletTempDirProvider.createByAppConfig(context, appConfig).getDirForWrite(), name)

    /** The finfile:// url of the temp [file] with [params] in its query (skip and length name a byte range of it). */
    @JvmStatic
    fun createTempUrl(file: File, vararg params: Pair<String, String>): String {
        val builder = Uri.parse("finfile://" + file.name).buildUpon()
        params.forEach { builder.appendQueryParameter(it.first, it.second) }
        return builder.build().toString()
    }

    /** The charset an applet names for text ("utf8", "latin1", "ucs2" ...), null for one it may not use. */
    @JvmStatic
    fun getCharset(name: String): java.nio.charset.Charset? = when (name) {
        "latin1", "utf8", "ascii", "utf-8" -> java.nio.charset.Charset.forName(name)
        "utf16le", "ucs2", "ucs-2", "utf-16le" -> Charsets.UTF_16LE
        else -> null
    }
}
