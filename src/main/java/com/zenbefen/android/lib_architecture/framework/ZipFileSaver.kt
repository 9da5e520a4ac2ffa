/*
 * Writes an HTTP response body to dirPath/fileName.zip and returns that file, acting as a mapping
 * step in a download chain. The input must be an okhttp3 ResponseBody; any other type makes the
 * cast throw ClassCastException.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import app.http.Mapper

class ZipFileSaver : Mapper<Any, File> {

    private val dirPath: String
    private val fileName: String

    constructor(dirPath: String, fileName: String) {
        this.dirPath = dirPath
        this.fileName = fileName
    }

    override fun apply(t: Any): File {
        var body = t as ResponseBody

        //创建文件夹
        val cacheDir = File(dirPath)
        // mkdirs also creates any missing parent directories of dirPath.
        cacheDir.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        val targetFile = File(cacheDir, "$fileName.zip")
        // use closes both streams even when a read or write throws. FileOutputStream opens without
        // append, so an existing file with the same name is overwritten.
        BufferedInputStream(body.byteStream()).use { bis ->
            BufferedOutputStream(FileOutputStream(targetFile)).use { bos ->
                val buffer = ByteArray(1024)
                // read returns -1 at end of stream. Each pass writes only the bytes actually read,
                // at most 1024.
                var length = bis.read(buffer)
                while (length != -1) {
                    bos.write(buffer, 0, length)
                    length = bis.read(buffer)
                }
            }
        }

        return targetFile
    }
}
