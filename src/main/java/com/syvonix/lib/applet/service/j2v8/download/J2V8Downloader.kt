/*
 * Fetches a J2V8 zip for the device CPU architecture, saves it, renames it into place and unzips
 * it. download builds the URL with getDownloadUrl and runs the request asynchronously through the
 * shared OkHttp client. The response is streamed to a temporary file, and install runs only if
 * saving did not throw. Failures at each stage are only logged, and nothing is reported to the
 * caller.
 */
package com.syvonix.lib.applet.service.j2v8.download

import android.content.Context

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import okio.Sink
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.net.FinHttpManager
import com.syvonix.lib.applet.utils.CpuUtils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipListener
import com.syvonix.lib.applet.utils.ZipUtils

import java.io.File
import java.io.IOException

internal class J2V8Downloader(private val context: Context) {

    /**
     * Returns at once; onResponse and onFailure later run on OkHttp's background thread, so
     * install also runs off the calling thread.
     */
    fun download() {
        val downloadUrl = getDownloadUrl()
        val request = Request.Builder()
            .url(downloadUrl)
            .build()
        FinHttpManager.instance.okhttpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var success = true
                    val downloadDir = StorageUtil.getDownloadDir(context)

                    val dirFile = File(downloadDir)
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    }

                    val fileName = "j2v8Downloading"
                    val file = File(downloadDir, fileName)
                    var sink: BufferedSink? = null
                    try {
                        // A leftover partial file from an earlier attempt is removed so the new
                        // body is not mixed with old bytes.
                        if (file.exists()) {
                            file.delete()
                        }
                        val fileSink: Sink = Okio.sink(file)
                        val bufferedSink = Okio.buffer(fileSink)
                        sink = bufferedSink
                        // With no body nothing is written, success stays true, and the empty file
                        // still goes on to install.
                        response.body()?.let {
                            bufferedSink.writeAll(it.source())
                        }
                        bufferedSink.close()
                    } catch (t: Throwable) {
                        success = false
                        FLog.e("J2V8Downloader", "save j2v8 failed", t)
                    } finally {
                        sink?.close()
                    }
                    // Any throw while saving sets success to false, which skips install and leaves
                    // the partial file on disk.
                    if (success) {
                        install(file)
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    FLog.e("J2V8Downloader", "J2V8 download failed")
                }
            })
    }

    /**
     * Public, so a file saved elsewhere can also be installed directly. It replaces any earlier
     * downloaded file, renames the new file over it, and unzips it into the unzip directory,
     * creating that directory first if needed.
     */
    fun install(downloadingFile: File) {
        val downloadDir = StorageUtil.getDownloadDir(context)
        val targetFileName = "j2v8Downloaded"
        val downloadedFile = File(downloadDir + targetFileName)
        if (downloadedFile.exists()) {
            downloadedFile.delete()
        }
        downloadingFile.renameTo(downloadedFile)

        val unzipDir = StorageUtil.getUnzipDir(context)
        val unzipDirFile = File(unzipDir)
        if (!unzipDirFile.exists()) {
            unzipDirFile.mkdirs()
        }
        // The outcome is reported only through UnzipCallback's log lines.
        ZipUtils.unzip(downloadedFile.path, unzipDir, listener = UnzipCallback())
    }

    /**
     * Swaps the architecture name into the zip file name. For example, "x86_64" gives the base
     * plus "x86_64.zip". Any unrecognised architecture falls back to the arm64-v8a zip.
     */
    private fun getDownloadUrl(): String {
        val cpuArch = CpuUtils.getCpuArch()
        val url = "https://www-cdn.vendor.example/sdk/j2v8/"
        val fileName = "arm64-v8a"
        return when (cpuArch) {
            "arm64-v8a" -> "$url$fileName.zip"
            "armeabi-v7a" -> "$url${fileName.replace("arm64-v8a", "armeabi-v7a")}.zip"
            "x86" -> "$url${fileName.replace("arm64-v8a", "x86")}.zip"
            "x86_64" -> "$url${fileName.replace("arm64-v8a", "x86_64")}.zip"
            else -> "$url$fileName.zip"
        }

    }

    internal class UnzipCallback : UnzipListener {

        override fun onFailure(error: String) {
            FLog.d("J2V8Downloader", "j2v8 unzip failure")
        }

        override fun onSuccess() {
            FLog.d("J2V8Downloader", "j2v8 unzip success")
        }
    }
}
