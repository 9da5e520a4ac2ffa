/*
 * Turns an HTTP response body into a file on disk. apply creates the target directory if it is
 * missing, chooses the file name, and hands the body to the shared write routine. That routine
 * streams the body in 8 KB chunks and can report progress as a percentage. The cast at the start
 * means apply accepts only a ResponseBody.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import okhttp3.ResponseBody
import app.http.Mapper
import app.log.Logger2

class DownloadFileMapper(
    private val directory: String,
    private val fileName: String
) : Mapper<Any, File> {

    override fun apply(obj: Any): File {
        var outputFile: File? = null
        val response = obj as ResponseBody
        val mediaType = response.contentType()
        val directoryFile = File(directory)
        if (!directoryFile.exists()) {
            directoryFile.mkdirs()
        }

        // A name without a dot gets the media subtype as its extension, so "logo" with image/png
        // becomes "logo.png". A name that has a dot, or a body with no content type, is kept as it
        // is.
        if (mediaType != null && !fileName.contains(".")) {
            outputFile = File(directoryFile, "$fileName.${mediaType.subtype()}")
        } else {
            outputFile = File(directoryFile, fileName)
        }
        Logger2.debug("ConfigCenter", "download: ${outputFile?.absoluteFile}")

        //读取response返回的字节流，并将写入的输出流中
        write(response, outputFile)
        return outputFile
    }

    companion object {
        /** Copies the body into [file]; [onProgress] hears each new percentage as the bytes come, and 100 at the end. */
        fun write(body: ResponseBody, file: File, onProgress: ((Int) -> Unit)? = null) {
            val total = body.contentLength()
            var done = 0L
            var reported = -1
            val inputStream = BufferedInputStream(body.byteStream())
            inputStream.use {
                val outputStream = BufferedOutputStream(FileOutputStream(file))
                outputStream.use {
                    val buffer = ByteArray(8192)
                    var length: Int
                    while ((inputStream.read(buffer).also { length = it }) != -1) {
                        outputStream.write(buffer, 0, length)
                        done += length
                        // When the length is unknown (-1) or zero, the percentage stays 0 until
                        // the final call. For example, 4096 of 8192 bytes gives 50. Only changed
                        // values reach the listener.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (onProgress != null && percent != reported) {
                            reported = percent
                            onProgress(percent)
                        }
                    }
                }
            }
            // After a completed copy, this guarantees the listener a final 100, even when the
            // length was unknown, without repeating 100 if it was already reported.
            if (onProgress != null && reported != 100) onProgress(100)
        }
    }

}
