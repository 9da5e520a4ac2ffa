/*
 * Sets up the X5 web core through QbSdk in one of three ways: it keeps an already installed core,
 * lets QbSdk download one, or fetches a core package from a configured URL and installs it
 * locally. Concurrent initTbs calls collapse into one run. Callers register in a shared list, and
 * only the first caller goes on while the others wait. Progress and results from the library
 * listener, the local download and the install poller all flow into a CompositeTbsCallback, which
 * passes them to a snapshot of that list. A final onViewInitFinished or onTbsDisabled empties the
 * list and clears the initializing flag, so the next initTbs starts a fresh run.
 */
package com.syvonix.lib.applet.download

import android.content.Context
import android.os.Build
import com.syvonix.lib.applet.client.FinAppConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.IOUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.utils.TbsLog
import com.tencent.smtt.utils.TbsLogClient
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

internal class TbsInitializer(private val context: Context) {
    /**
     * Callbacks a caller passes to initTbs. onViewInitFinished or onTbsDisabled is the final
     * event, after which the caller is dropped from the shared list.
     */
    interface TbsInitCallback {
        fun onDownloadProgress(progress: Int)
        fun onDownloadResult(success: Boolean)
        fun onInstallFinished()
        fun onViewInitFinished(success: Boolean)
        fun onTbsDisabled()

    }

    /**
     * Stateless forwarder that reads the companion's callbacks list, so every instance reaches the
     * same registered callers. Each method copies the list under the companion lock and calls out
     * after releasing it, so callbacks run without holding the lock and a slow callback does not
     * block initTbs on other threads.
     */
    private class CompositeTbsCallback : TbsInitCallback {
        override fun onDownloadProgress(progress: Int) {
            // Progress events leave the list and the initializing flag untouched, so callers stay
            // registered for the final result.
            val callbacks =
                synchronized(TbsInitializer) { callbacks.toList() }
            callbacks.forEach {
                it.onDownloadProgress(progress)
            }
        }

        override fun onDownloadResult(success: Boolean) {
            val callbacks =
                synchronized(TbsInitializer) { callbacks.toList() }
            callbacks.forEach {
                it.onDownloadResult(success)
            }
        }

        override fun onInstallFinished() {
            val callbacks =
                synchronized(TbsInitializer) { callbacks.toList() }
            callbacks.forEach {
                it.onInstallFinished()
            }
        }

        override fun onViewInitFinished(success: Boolean) {
            val callbacks =
                synchronized(TbsInitializer) {
                    // The snapshot is taken before clearing and apply returns the copy. Callers
                    // registered up to this moment get the result, while later initTbs calls start
                    // a new run because initializing is false again.
                    callbacks.toList().apply {
                        callbacks.clear()
                        initializing = false
                    }
                }

            callbacks.forEach {
                it.onViewInitFinished(success)
            }
        }

        override fun onTbsDisabled() {
            val callbacks =
                synchronized(TbsInitializer) {
                    // Same final handling as onViewInitFinished. initTbs itself calls
                    // onTbsDisabled on the caller's own callback, not on this composite.
                    callbacks.toList().apply {
                        callbacks.clear()
                        initializing = false
                    }
                }

            callbacks.forEach {
                it.onTbsDisabled()
            }
        }
    }

    /**
     * Adapts QbSdk download and install events to the composite.
     */
    private class TbsDownloadListener(private val callback: CompositeTbsCallback) : TbsListener {
        override fun onDownloadFinish(i: Int) {
            FLog.d(TAG, "Tbs onDownloadFinish : $i")
            // Only a value of 100 counts as a successful download; any other value is reported as
            // false.
            callback.onDownloadResult(i == 100)
        }

        override fun onDownloadProgress(i: Int) {
            FLog.d(TAG, "Tbs onDownloadProgress : $i")
            callback.onDownloadProgress(i)
        }

        override fun onInstallFinish(i: Int) {
            FLog.d(TAG, "Tbs onInstallFinish : $i")
            // Install values other than 200 are only logged. The final outcome then comes from the
            // onViewInitFinished path in initTbs.
            if (i == 200) {
                callback.onInstallFinished()
            }
        }
    }

    /**
     * Registers the callback, then runs the initialization once per round of concurrent calls.
     * Example: if B calls while A's run is in progress, B is added to the list and returns at the
     * initializing check, and A and B both get the single onViewInitFinished.
     */
    fun initTbs(finAppConfig: FinAppConfig, callback: TbsInitCallback? = null) {
        // The disabled check happens before registration, so the caller is told at once and
        // neither the list nor the flag changes.
        if (finAppConfig.isDisableTbs) {
            FLog.d(TAG, "Tbs is disabled")
            callback?.onTbsDisabled()
            return
        }
        synchronized(TbsInitializer) {
            // Adding before the flag check is what lets a second caller join a run already in
            // progress. A null callback still starts a run but receives nothing.
            callback?.let { callbacks.add(callback) }
            if (initializing) {
                FLog.d(TAG, "Tbs is initializing")
                return
            }
            initializing = true
        }

        // A fresh composite is made per run, but it reads the shared list, so it also notifies
        // callers that joined later.
        val internalCallback = CompositeTbsCallback()

        //关闭webview的明文存储敏感信息的接口
        QbSdk.disableSensitiveApi()
        //第一步
        TbsLog.setTbsLogClient(TbsLogClient(context))

        //判断tbs TbsVersion是否可用，使用X5内核还是Webview
        val tbsVersion = QbSdk.getTbsVersion(context)
        FLog.d(TAG, "tbsVersion: $tbsVersion")

        //>0表示内核可用
        if (tbsVersion > 0) {
            // An installed core ends the run at once: every registered caller gets success and the
            // flag is reset.
            internalCallback.onViewInitFinished(true)
            return
        }

        // The local path never reaches QbSdk's own download setup below. Its result arrives
        // asynchronously through the composite.
        if (finAppConfig.isUseLocalTbsCore) {
            initLocalTbsCore(finAppConfig, internalCallback)
            return
        }

        //第二步 判断X5 canLoadX5是否可用
        val canLoadX5 = QbSdk.canLoadX5(context)
        FLog.d(TAG, "Tbs canLoadX5: $canLoadX5")

        if (!canLoadX5) {
            QbSdk.reset(context)//重置 QbSdk 相关设置，让 X5 Core 重新获取
            // Logged only for diagnostics; the flow continues whatever the value is after the
            // reset.
            FLog.d(TAG, "Tbs reset canLoadX5: ${QbSdk.canLoadX5(context)}")
        }

        QbSdk.setDownloadWithoutWifi(true)
        // The listener must be set before initX5Environment so that download and install events
        // from this run reach the composite.
        QbSdk.setTbsListener(TbsDownloadListener(internalCallback))
        QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                FLog.d(TAG, "onCoreInitFinished")
            }

            override fun onViewInitFinished(isX5Core: Boolean) {
                FLog.d(TAG, "onViewInitFinished isX5Core: $isX5Core")
                if (isX5Core) {
                    internalCallback.onViewInitFinished(true)
                } else {
                    // A non-X5 result may mean the core is still being downloaded or installed.
                    // Instead of failing at once, the poller watches the version for about a
                    // minute.
                    pollTbsInstall(internalCallback, false)
                }
            }
        })
    }

    // 三项超时均为 100 秒
    private val okHttpClient: OkHttpClient by lazy {
        // Created on first use; the same client serves both the HEAD check and the package
        // download.
        OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Downloads a core package, stores the request URL and ETag in the info file, and installs
     * from a copy. A stored package is reused when its URL matches and the server's ETag is
     * unchanged; otherwise it is fetched again.
     */
    private fun initLocalTbsCore(config: FinAppConfig, callback: TbsInitCallback?) {
        FLog.d(TAG, "initLocalTbsCore")
        // Any ABI other than "arm64-v8a" gets the armeabi package. The URL is a plain
        // concatenation, so tbsCoreUrl must already end with the path separator.
        val coreFileName = if (Build.CPU_ABI == "arm64-v8a") {
            "arm64-v8a_release.tbs"
        } else {
            "armeabi_release.tbs"
        }
        val downloadUrl = config.tbsCoreUrl + coreFileName

        val parentDir = FileUtils.getTbsDir(context)
        val apkFile = File(parentDir, "tbs_core_release.apk")
        val infoFile = FileUtils.getTbsInfoFile(context)

        // Installs from a copy so that apkFile stays in place for the next run's ETag comparison.
        // Any failure while copying ends the run with false.
        fun install() {
            FLog.d(TAG, "initLocalTbsCore install")
            val tempApkFile = File(parentDir, "tbs_core_install.apk")
            try {
                tempApkFile.delete()
                apkFile.copyTo(tempApkFile, true)
                installLocalTbsCore(tempApkFile, callback)
            } catch (e: Exception) {
                callback?.onViewInitFinished(false)
            }
        }

        // The old package and info are deleted first, so a failed download never leaves a package
        // paired with stale metadata.
        fun download() {
            FLog.d(TAG, "initLocalTbsCore download")
            apkFile.delete()
            infoFile.delete()
            // Data goes to the .tmp file and is renamed to apkFile only after the whole body is
            // written, so apkFile never holds a partial download.
            val tempFile = File(parentDir, "tbs_core_release.apk.tmp")
            if (!tempFile.exists() || !tempFile.isFile) {
                try {
                    val isSuccess = tempFile.createNewFile()
                    FLog.d(TAG, "initLocalTbsCore download tempFile isSuccess:${isSuccess} exists:${tempFile.exists()}")
                } catch (e: Exception) {

                }

            }
            okHttpClient.newCall(
                Request.Builder()
                    .url(downloadUrl)
                    .build()
            )
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        FLog.e(TAG, "initLocalTbsCore download failed: ${e.message}")
                        tempFile.delete()
                        // A network failure reports both a failed download and a failed init, and
                        // the failed init ends the run for all callers.
                        callback?.onDownloadResult(false)
                        callback?.onViewInitFinished(false)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val code = response.code()
                        FLog.d(TAG, "initLocalTbsCore download code: $code")
                        if (code != 200) {
                            tempFile.delete()
                            callback?.onDownloadResult(false)
                            callback?.onViewInitFinished(false)
                        } else {
                            var inputStream: InputStream? = null
                            var outputStream: BufferedOutputStream? = null
                            try {
                                val body = response.body()!!
                                val contentLength = body.contentLength()
                                inputStream = body.byteStream()
                                var tempFileExists=  tempFile.exists()
                                FLog.d(TAG, "initLocalTbsCore download tempFile exists = $tempFileExists")
                                if (!tempFileExists) {
                                    tempFile.parentFile?.mkdirs()
                                    tempFile.createNewFile()
                                    FLog.d(TAG, "initLocalTbsCore download tempFile exists = ${tempFile.exists()}")
                                }
                                outputStream =
                                    BufferedOutputStream(FileOutputStream(tempFile))
                                val bytesArray = ByteArray(8192)
                                // Starting at -1 guarantees a first progress event at 0. Progress
                                // is reported only when the integer percent changes. For a
                                // 1,000,000-byte body, the first 8192-byte chunk gives 0 and the
                                // second (16384 bytes) gives 1, so callers see at most one event
                                // per percent.
                                var progress = -1
                                var total = 0
                                var len: Int = inputStream.read(bytesArray)
                                while (len != -1) {
                                    outputStream.write(bytesArray, 0, len)

                                    total += len
                                    val newProgress =
                                        ((1f * total / contentLength) * 100).toInt()
                                    if (newProgress != progress) {
                                        FLog.d(
                                            TAG,
                                            "initLocalTbsCore Tbs onDownloadProgress : $newProgress"
                                        )
                                        progress = newProgress
                                        callback?.onDownloadProgress(progress)
                                    }

                                    len = inputStream.read(bytesArray)
                                }

                                outputStream.flush()
                                tempFile.renameTo(apkFile)
                                callback?.onDownloadResult(true)

                                // The ETag from this GET is what a later run compares against a
                                // HEAD response.
                                val eTag = response.header("Etag")
                                FLog.d(TAG, "initLocalTbsCore download eTag: $eTag")
                                // Saving the URL lets a later run detect that the ABI or the base
                                // URL changed, which forces a fresh download.
                                val info = TbsCoreDownloadInfoCache(downloadUrl, eTag)
                                if (infoFile.exists()) {
                                    if (!infoFile.isFile) {
                                        infoFile.createNewFile()
                                    }
                                } else {
                                    infoFile.createNewFile()
                                }
                                infoFile.writeText(gSon.toJson(info))
                                FLog.d(TAG, "initLocalTbsCore download success")

                                // Install starts only after both the package and the info are
                                // saved, so a failed install still leaves a complete cache for the
                                // next run.
                                install()
                            } catch (e: Exception) {
                                // Any failure while streaming or saving removes all three files,
                                // so the next run starts from a clean download.
                                tempFile.delete()
                                apkFile.delete()
                                infoFile.delete()
                                callback?.onDownloadResult(false)
                                callback?.onViewInitFinished(false)
                            } finally {
                                IOUtils.closeQuietly(inputStream, outputStream)
                            }
                        }
                    }
                })
        }

        // Sends a HEAD request to compare the server's ETag with the cached one without fetching
        // the body.
        fun checkDownload(cache: TbsCoreDownloadInfoCache) {
            FLog.d(TAG, "initLocalTbsCore checkDownload")
            okHttpClient.newCall(
                Request
                    .Builder()
                    .url(downloadUrl)
                    .method("HEAD", null)
                    .build()
            ).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    FLog.e(TAG, "initLocalTbsCore checkDownload failed: ${e.message}")
                    // An unreachable server falls back to the cached package rather than failing
                    // the run.
                    install()
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code()
                    FLog.d(TAG, "initLocalTbsCore checkDownload code: $code")
                    if (code == 200) {
                        val eTag = response.header("Etag")
                        FLog.d(TAG, "initLocalTbsCore checkDownload eTag: $eTag")
                        // A response without an ETag never equals the non-blank cached one, so it
                        // triggers a re-download.
                        if (eTag == cache.eTag) {
                            install()
                        } else {
                            download()
                        }
                    } else {
                        // Non-200 answers also keep using the cached package.
                        install()
                    }
                }

            })
        }

        // Decision order: a missing or empty package or a missing info file leads to a download.
        // Blank or unparsable info, a different URL or a blank ETag also lead to a download.
        // Otherwise the server's ETag is checked.
        if (!apkFile.exists() || apkFile.length() <= 0 || infoFile?.exists() != true) {
            download()
        } else {
            val infoStr = infoFile.readText()
            if (infoStr.isBlank()) {
                download()
                return
            }
            var cache: TbsCoreDownloadInfoCache? = null
            try {
                // A parse failure leaves cache null, which the check below turns into a fresh
                // download.
                cache = gSon.fromJson(infoStr, TbsCoreDownloadInfoCache::class.java)
            } catch (e: Exception) {

            }
            FLog.d(TAG, "initLocalTbsCore cache: $cache")
            val eTag = cache?.eTag
            if (cache == null || cache.url != downloadUrl || eTag == null || eTag.isBlank()) {
                download()
            } else {
                checkDownload(cache)
            }
        }
    }

    /**
     * Hands the package to QbSdk and runs initX5Environment again inside runAsync. That init
     * callback only logs; the outcome is decided by polling the installed version.
     */
    private fun installLocalTbsCore(apkFile: File, callback: TbsInitCallback?) {
        FLog.d(TAG, "installLocalTbsCore start")
        this.runAsync {
            try {
                QbSdk.installLocalTbsCore(context, 1, apkFile.absolutePath)
                QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                        FLog.d(TAG, "installLocalTbsCore onCoreInitFinished")
                    }

                    override fun onViewInitFinished(p0: Boolean) {
                        FLog.d(TAG, "installLocalTbsCore onViewInitFinished p0: $p0")
                    }
                })
                // Passing true only changes the poller's log lines, separating this path from the
                // remote-download path.
                pollTbsInstall(callback, true)
            } catch (e: Exception) {
                FLog.d(TAG, "installLocalTbsCore：${e.message}")
                callback?.onViewInitFinished(false)
            }
        }
    }

    /**
     * Checks QbSdk.getTbsVersion once a second on a Timer, starting immediately, and reports
     * success as soon as the version is positive. Example: the first check runs at 0 s with count
     * 1, so if no version appears, the 60th check at 59 s reports false and cancels the timer.
     */
    private fun pollTbsInstall(callback: TbsInitCallback?, isLocalTbsCore: Boolean) {
        try {
            val timer = Timer()
            var count = 0
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        count++
                        val version = QbSdk.getTbsVersion(context)
                        FLog.d(
                            TAG,
                            "isLocalTbsCore=$isLocalTbsCore  pollCheckTbsInstall version: $version"
                        )
                        if (version > 0) {
                            FLog.d(TAG, "isLocalTbsCore=$isLocalTbsCore pollCheckTbsInstall success")
                            callback?.onViewInitFinished(true)
                            // Cancelling stops further runs, so each poll reports only once.
                            timer.cancel()
                        } else {
                            if (count >= 60) {
                                callback?.onViewInitFinished(false)
                                timer.cancel()
                            }
                        }
                    }
                },
                0,
                1000
            )
        } catch (e: Exception) {
            FLog.d(TAG, "isLocalTbsCore=$isLocalTbsCore pollCheckTbsInstall：${e.message}")
            callback?.onViewInitFinished(false)
        }
    }

    /**
     * State shared by every TbsInitializer instance and guarded by synchronizing on this companion
     * object.
     */
    companion object {
        private const val TAG = "Tbs"

        /**
         * Emptied only by the composite's final methods.
         */
        private val callbacks by lazy { CopyOnWriteArrayList<TbsInitCallback>() }

        /**
         * Set by the first initTbs of a run and cleared when the composite delivers a final event.
         * While it is true, further calls only register their callback.
         */
        private var initializing: Boolean = false
    }
}
