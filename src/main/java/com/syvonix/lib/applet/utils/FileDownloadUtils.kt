/*
 * Fills in the scheme of scheme-less addresses and downloads them synchronously with one shared,
 * lazily built OkHttpClient. Failures of any kind surface as null rather than exceptions.
 */
package com.syvonix.lib.applet.utils

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads of files an API names by web address.
 */
object FileDownloadUtils {

    private val client by lazy { OkHttpClient() }

    /** Whether [url] is an http(s) address, also one written without its scheme ("//host/path"). */
    @JvmStatic
    fun isHttpOrHttpsUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", true) || url.startsWith("https://", true) || url.startsWith("//"))

    /** [url] with https: in front when it was written without a scheme. */
    @JvmStatic
    fun fillHttpProtocol(url: String): String = if (url.startsWith("//")) "https:$url" else url

    /** Downloads [url] to [path] on this thread; the file, or null when the download failed. */
    @JvmStatic
    fun startDownloadSync(url: String, path: String): File? = try {
        // execute() blocks the calling thread until the whole body is written. use closes the
        // response even on failure.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            // A non-2xx status gives null and writes no file.
            if (!response.isSuccessful || body == null) {
                null
            } else {
                File(path).also { file ->
                    file.parentFile?.mkdirs()
                    // An existing file at path is overwritten.
                    file.outputStream().use { body.byteStream().copyTo(it) }
                }
            }
        }
    } catch (e: Exception) {
        null
    }
}
