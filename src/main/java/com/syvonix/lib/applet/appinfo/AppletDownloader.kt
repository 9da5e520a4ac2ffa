/*
 * Finds, fetches, verifies and cleans up applet archives and their subpackages for one store,
 * placing them under per-applet directories that StorageUtil resolves. A public entry point picks
 * a zip URL or an ftpkg URL, builds an OkHttp request with the common headers and an organId
 * header, and hands the fetch to FinRequestManager.requestWithoutDuplicate. Each attempt runs
 * asynchronously on the shared lazy client. Zip bodies are copied to a .downloading temp file,
 * renamed into place and MD5-checked; ftpkg bodies are fed through SHA-256 and the
 * AppletCacheUtils decompressor, then compared and renamed into a stream-load location. Every
 * failure goes through a retry helper whose lambda re-enters the same fetch method with the
 * FinRequest that FinRequestManager gives it, and every success ends in
 * onRequestWithoutDuplicateSuccess.
 */
package com.syvonix.lib.applet.appinfo

import android.app.Application
import android.text.TextUtils
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.cache.AppletCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.db.entity.toFinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.appinfo.convert.AppletHandlerLoader
import com.syvonix.lib.applet.appinfo.convert.AppletInfoConverter
import com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.addCommonHeaders
import com.syvonix.lib.applet.modules.ext.addHttpLoggingInterceptor
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.deleteFiles
import com.syvonix.lib.applet.modules.ext.firstNonNull
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.listAllFiles
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.logDownloadRequest
import com.syvonix.lib.applet.modules.log.logDownloadResponse
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.net.request.FinRequest
import com.syvonix.lib.applet.net.request.FinRequestManager
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchPackage
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.IOUtils
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The Application supplies storage paths and localized strings. FinAppConfig supplies the debug
 * flag and the local-interface handler class name. FinStoreConfig supplies storeName for paths,
 * sdkKey, fingerprint and cryptType for headers, and apiServer for handler requests and failure
 * events.
 */
class AppletDownloader(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {

    /**
     * Built on first use and then shared by every applet and subpackage download. Connect, write
     * and read each allow 100 seconds. The logging interceptor receives the debug-mode flag, and
     * sslSocketCompat is applied before build.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                .addHttpLoggingInterceptor(finAppConfig.isDebugMode)
                .sslSocketCompat().build()
    }

    /**
     * Looked up again on every call rather than held in a field; getInstance receives the
     * Application.
     */
    private fun getStoreManager(): StoreManager {
        return StoreManager.getInstance(application)
    }

    /**
     * The one cache that findLocalApplet, queryApplet and saveFinAppletInfo all read and write.
     */
    private fun getAppletStore(): AppletCache {
        return getStoreManager().appletStore
    }

    /**
     * Returns the cached record only when it looks usable, otherwise null so the caller downloads.
     * A blank id or type gives null at once. A record without packages needs a frameworkVersion
     * and an existing archive at an accepted path. A record with packages needs only a
     * frameworkVersion, and none of its subpackage files are checked here.
     */
    fun findLocalApplet(appId: String?, appletType: String?): FinApplet? {
        if (appId.isNullOrBlank() || appletType.isNullOrBlank()) {
            return null
        }
        // FinAppletType.parse turns the type string into the enum; queryApplet makes the same call
        // with the same third argument, true.
        val applet = getAppletStore().loadByType(appId, FinAppletType.parse(appletType), true)
        if (applet != null) {
            // 无分包
            if (applet.packages.isNullOrEmpty()) {
                // Any path stored on the record is considered, whether it came from the zip branch
                // or the stream-load branch.
                val archiveFilePath = applet.path
                if (!archiveFilePath.isNullOrEmpty() && applet.frameworkVersion != null) {
                    // && binds tighter than ||, so two shapes pass. The first contains
                    // "appId/appletType" and ends in "appId.zip", e.g.
                    // ".../app1/release/1.0.0/abc/app1.zip" for appId app1 and type release. The
                    // second is any path ending in the stream-package suffix, with no appId check
                    // at all.
                    if (archiveFilePath.contains("$appId/$appletType") && archiveFilePath.endsWith("$appId.zip")
                        || archiveFilePath.endsWith(StorageUtil.STREAMPACKAGE_FILE_SUFFIX)
                    ) {
                        // The record alone is not enough: if the file at that path no longer
                        // exists, the method falls through to null.
                        if (File(archiveFilePath).exists()) {
                            return applet
                        }
                    }
                }
            } else {
                // 有分包
                if (applet.frameworkVersion != null) {
                    // With subpackages, a frameworkVersion is the only condition; the record's
                    // path is not examined.
                    return applet
                }
            }
        }
        // Also reached when the store has no record for this id and type.
        return null
    }

    /**
     * Collects stale files under this applet's archive directory so removeOldArchives can delete
     * them. A null applet, or a blank id, type or fileMd5, gives null, so no file is chosen
     * without a full identity to compare against.
     */
    private fun listOldArchives(applet: FinApplet?): List<File>? {
        if (applet == null) {
            return null
        }
        val appId = applet.id
        if (appId.isNullOrBlank()) {
            return null
        }
        val appletType = applet.appletType
        if (appletType.isNullOrBlank()) {
            return null
        }
        val appletMd5 = applet.fileMd5
        if (appletMd5.isNullOrBlank()) {
            return null
        }
        // Per-store, per-appId directory whose children are expected to be folders named after
        // applet types.
        val file = StorageUtil.getAppArchiveDir(application, finStoreConfig.storeName, appId)
        if (file.exists()) {
            if (file.isDirectory) {
                // ArchiveTypeNameFilter keeps only children named exactly like a FinAppletType
                // value, so folders with other names are never scanned or deleted.
                val files = file.listFiles(ArchiveTypeNameFilter)
                if (!files.isNullOrEmpty()) {
                    // list 包类型的目录
                    val archiveDirs = files.map {
                        // Each type folder gets its own ArchiveDirFilter built with that folder's
                        // name. This lets the filter treat the current type folder differently
                        // from the others. listAllFiles then returns the files under that folder
                        // that the filter accepts.
                        listAllFiles(it, ArchiveDirFilter(it.name, applet.packages, appletType, applet.version, appletMd5, appId))
                    }

                    // 打平
                    val archiveDirFiles = archiveDirs.flatten()
                    // Lists every path about to be returned for deletion, which helps trace
                    // unexpected removals.
                    FLog.d(FILE_DOWNLOADER, "getOldAppletArchiveFiles ${archiveDirFiles.map { it.absolutePath }}")
                    // May be an empty list when every file is current; deleteFiles receives it
                    // as-is.
                    return archiveDirFiles
                }
            }
        }
        // Also null when the directory is missing, is a plain file, or holds no type folders.
        return null
    }

    /**
     * Passes listOldArchives' result, null included, straight to deleteFiles; this call makes no
     * network request.
     */
    fun removeOldArchives(applet: FinApplet?) {
        deleteFiles(listOldArchives(applet))
    }

    /**
     * Entry point for a whole-applet download. from travels into retries and failure events.
     * fromCache decides whether AppletCacheUtils stream-load state may be changed. The callback is
     * reached only through the FinRequest, except for the blank-URL error below.
     */
    fun downloadApplet(from: Int, fromCache: Boolean, applet: FinApplet, frameworkVersion: String, callback: FinCallback<File>) {
        var appletUrl = applet.url.nullToEmpty()
        var isFtpkg = false
        // A non-empty ftpkgUrl takes precedence over url and switches the attempt to the hashed
        // stream-load path.
        if (!TextUtils.isEmpty(applet.ftpkgUrl)) {
            appletUrl = applet.ftpkgUrl.nullToEmpty()
            isFtpkg = true
            // Stream-load flags change only for fresh downloads; a cache-driven call leaves the
            // current state untouched. prepareStreamLoad runs before the flag for this id is set.
            if (!fromCache) {
                AppletCacheUtils.prepareStreamLoad()
                AppletCacheUtils.setStreamLoad(applet.id, true)
            }
        } else {
            if (!fromCache) {
                AppletCacheUtils.setStreamLoad(applet.id, false)
            }
        }
        // An empty URL here means neither field was set. The callback gets 12012 directly and
        // FinRequestManager never sees the request.
        if (appletUrl.isBlank()) {
            callback.onError(
                12012,
                application.getLocalResString(R.string.fin_applet_applet_url_null).defaultIfEmpty()
            )
            return
        }

        val orgAppId = applet.groupId.nullToEmpty()
        // The store's sdkKey, fingerprint and cryptType feed the common headers. groupId is sent
        // as organId, as an empty string when absent.
        val request = Request.Builder().addCommonHeaders(
                        finStoreConfig.sdkKey,
            finStoreConfig.fingerprint,
            finStoreConfig.cryptType
        )
            .addHeader("organId", orgAppId)
            .url(appletUrl)
            .build()
        // Bundles the URL, the built request and the caller's callback. Later steps reach the
        // callback only through finRequest.callback and the FinRequestManager success and failure
        // calls.
        val finRequest = FinRequest(appletUrl, request, callback)

        // The lambda performs the real fetch, and requestWithoutDuplicate receives the FinRequest
        // and decides whether and when that lambda runs.
        FinRequestManager.requestWithoutDuplicate(finRequest) {
            requestAppletFile(from, applet, appletUrl, frameworkVersion, isFtpkg, finRequest)
        }

    }

    /**
     * Makes one HTTP attempt for the whole applet. Fields are read off the applet once, and the
     * results arrive later on OkHttp's callback threads, so all file work below runs off the
     * calling thread.
     */
    private fun requestAppletFile(from: Int, applet: FinApplet, appletUrl: String, frameworkVersion: String, isFtpkg: Boolean, finRequest: FinRequest<File>) {
        val appId = applet.id.nullToEmpty()
        val version = applet.version.nullToEmpty()
        // firstNonNull(-1) supplies -1 when the sequence is absent, and the value is then
        // converted to Int for failure events.
        val sequence = applet.sequence.firstNonNull(-1).toInt()
        val appletType = applet.appletType.nullToEmpty()
        val appletMd5 = applet.fileMd5.nullToEmpty()
        val inGrayRelease = applet.inGrayRelease
        val orgAppId = applet.groupId.nullToEmpty()
        FLog.d(FILE_DOWNLOADER, "downloadApplet frameworkVersion:$frameworkVersion;finRequest:$finRequest")
        logDownloadRequest(appId, appletUrl)
        // Sends the request carried by finRequest rather than rebuilding it, so whatever
        // FinRequest a retry passes in determines what is sent.
        val call = client.newCall(finRequest.request)
        call.enqueue(object : Callback {
            // Failure with no HTTP response at all, such as a connection error or timeout. It is
            // logged, handed to the retry helper with 12024, and recorded as a failed download.
            override fun onFailure(call: Call, e: IOException) {
                val errorMsg = e.message.nullToEmpty()
                logDownloadResponse(false, appId, appletUrl, null, errorMsg)
                retryDownloadApplet(
                    from, 12024,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_download_applet_file_failed
                    ),
                    applet, appletUrl, frameworkVersion, isFtpkg, finRequest
                )
                // Recorded after the retry helper returns, once for each failed attempt;
                // recordDownloadEvent drops it unless the type is "release".
                recordDownloadEvent(
                    appId,
                    version,
                    sequence,
                    appletType,
                    inGrayRelease,
                    frameworkVersion,
                    orgAppId,
                    appletUrl,
                    errorMsg,
                    from
                )
            }

            // Only status 200 counts as success. Any other code goes through ApiError in the else
            // branch, which also picks the error code.
            override fun onResponse(call: Call, response: Response) {
                val statusCode = response.code()
                FLog.d(FILE_DOWNLOADER, "statusCode : $statusCode")
                if (statusCode == 200) {
                    if (isFtpkg) {
                        // An empty frameworkVersion becomes "0.0.0" so the stream-load paths
                        // always have a version segment. The same value is passed on to
                        // finishAppletDownload for the final file.
                        val safeFrameworkVersion = if (TextUtils.isEmpty(frameworkVersion)) "0.0.0" else frameworkVersion

                        // The temporary download target is keyed by store, framework version and
                        // appId, and is separate from the final file that getStreamLoadAppletFile
                        // returns.
                        val filePath = StorageUtil.getStreamLoadDownloadFile(application, finStoreConfig.storeName, safeFrameworkVersion, appId).absolutePath
                        val file = File(filePath)

                        // Creates any missing parent directories and an empty file before
                        // streaming. downloadAndHash writes nothing itself; the bytes reach the
                        // decompressor keyed by this path.
                        if (!file.exists()) {
                            if (file.parentFile == null || !file.parentFile.exists()) {
                                file.parentFile?.mkdirs()
                            }
                            file.createNewFile()
                        }

                        // Returns the SHA-256 digest bytes. It returns null after an IOException,
                        // and by then it has already deleted the file and logged the failure.
                        val hashed = downloadAndHash(response, finRequest, applet.ftpkgSha256.nullToEmpty(), applet.name.nullToEmpty(), appId, appletUrl, filePath, file)

                        // A null digest means the file was deleted, so finishAppletDownload sees
                        // zero length and takes its 12024 branch before any hash comparison.
                        // Otherwise the digest becomes hex text for an exact string comparison.
                        val sha256 = if (hashed != null) FileUtils.byteArrayToHexStr(hashed) else ""
                        finishAppletDownload(from, file, applet, sha256, applet.ftpkgSha256.nullToEmpty(), appletUrl, safeFrameworkVersion, finRequest)
                    } else {
                        // Zip branch. The directory is keyed by store, appId, type, version and
                        // the applet's fileMd5, and the archive ends up at
                        // <archivePath>/<appId>.zip.
                        val archivePath = StorageUtil.getArchivePath(application, finStoreConfig.storeName, appId, appletType, version, appletMd5)
                        val archiveDir = File(archivePath)
                        if (!archiveDir.exists()) {
                            // The mkdirs result is not checked. If the directory is still missing,
                            // opening the temp file throws, and the catch below turns that into a
                            // 12024 retry.
                            try {
                                archiveDir.mkdirs()
                            } catch (ignore: Exception) {
                            }
                        }
                        // Kept nullable and outside the try so the catch and finally blocks can
                        // clean up whatever was created before a failure.
                        var archiveFile: File? = null
                        var tmpFile: File? = null
                        var inputStream: InputStream? = null
                        var outputStream: FileOutputStream? = null
                        try {
                            val archiveFilePath = joinArchivePath(archivePath, zipFileName(appId))
                            archiveFile = File(archiveFilePath)
                            // The body goes to a sibling ".downloading" file first, so a partial
                            // body never sits under the final name.
                            tmpFile = File("$archiveFilePath.downloading")
                            // The !! throws when there is no body, and the Throwable catch below
                            // treats that like any other copy failure.
                            inputStream = response.body()!!.byteStream()
                            outputStream = FileOutputStream(tmpFile)
                            // Copies in 4096-byte chunks until read returns -1. Unlike
                            // saveResponseStream, this branch sends no progress events.
                            val buffer = ByteArray(4096)
                            var bytesRead: Int
                            while (true) {
                                bytesRead = inputStream.read(buffer)
                                if (bytesRead < 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, bytesRead)
                            }
                            outputStream.flush()
                            // The previous archive at the final name is removed before the rename,
                            // so the rename has a free target.
                            if (archiveFile.exists()) {
                                archiveFile.delete()
                            }
                            // An empty body nulls archiveFile, which leads to the 12024 retry
                            // below.
                            if (tmpFile.length() <= 0) {
                                tmpFile.delete()
                                archiveFile = null
                            } else {
                                // renameTo signals failure by returning false, not by throwing.
                                // Both files are then removed and the result is nulled so the
                                // retry below runs.
                                if (!tmpFile.renameTo(archiveFile)) {
                                    tmpFile.delete()
                                    archiveFile.delete()
                                    archiveFile = null
                                }
                            }
                        } catch (e: Throwable) {
                            // The catch takes any Throwable, so exceptions beyond IOException also
                            // end in cleanup and a 12024 retry instead of escaping the OkHttp
                            // callback.
                            logDownloadResponse(
                                false,
                                appId,
                                appletUrl,
                                archiveFile?.name,
                                e.localizedMessage
                            )
                            tmpFile?.delete()
                            archiveFile?.delete()
                            archiveFile = null
                        } finally {
                            // Runs on success and failure alike; either stream may still be null
                            // if the failure came before it was opened.
                            IOUtils.closeQuietly(inputStream, outputStream)
                        }
                        // Covers every failure above: null from the catch, an empty body, or a
                        // failed rename. isFtpkg is passed as false because only the zip branch
                        // reaches this point.
                        if (archiveFile == null || archiveFile!!.length() <= 0) {
                            retryDownloadApplet(
                                from,
                                12024,
                                application.getLocalResString(
                                    R.string.fin_applet_error_code_download_applet_file_failed
                                ),
                                applet, appletUrl, frameworkVersion, false, finRequest
                            )
                            return
                        }
                        val archiveFileSafe = archiveFile!!
                        // Checked only when the applet carries a fileMd5; an empty value accepts
                        // any non-empty file. A mismatch retries with 12018.
                        if (appletMd5.isNotEmpty() && FileUtils.getFileMd5(archiveFileSafe) != appletMd5) {
                            logDownloadResponse(
                                false,
                                appId,
                                appletUrl,
                                archiveFileSafe.name,
                                application.getLocalResString(
                                    R.string.fin_applet_applet_md5_failed
                                )
                            )
                            retryDownloadApplet(
                                from,
                                12018,
                                application.getLocalResString(
                                    R.string.fin_applet_applet_md5_failed
                                ).defaultIfEmpty(), applet, appletUrl, frameworkVersion, false, finRequest
                            )
                            return
                        }
                        // Success is logged first, and then FinRequestManager receives the final
                        // archive file, not the temp file.
                        logDownloadResponse(true, appId, appletUrl, archiveFileSafe.name, null)
                        FinRequestManager.onRequestWithoutDuplicateSuccess(
                            finRequest,
                            archiveFileSafe
                        )
                    }
                } else {
                    // ApiError.convert reads the error response. translateSpecificError receives
                    // 12024, the download-failed string and the Application. The retry then uses
                    // the code from getErrorLocalCode rather than a fixed number.
                    val apiRespError = ApiError.convert(response)
                        .translateSpecificError(
                            12024,
                            application.getLocalResString(
                                R.string.fin_applet_error_code_download_applet_file_failed
                            ), application
                        )
                    val errorMsg = apiRespError.getErrorMsg(application).nullToEmpty()
                    logDownloadResponse(
                        false,
                        appId,
                        appletUrl,
                        null,
                        errorMsg
                    )
                    retryDownloadApplet(
                        from, apiRespError.getErrorLocalCode(application), errorMsg,
                        applet, appletUrl, frameworkVersion, isFtpkg, finRequest
                    )
                    // Non-200 responses are also recorded as failed-download events, with the same
                    // message passed to the retry.
                    recordDownloadEvent(
                        appId,
                        version,
                        sequence,
                        appletType,
                        inGrayRelease,
                        frameworkVersion,
                        orgAppId,
                        appletUrl,
                        errorMsg,
                        from
                    )
                }
            }
        })
    }

    /**
     * Reports a failed whole-applet attempt to FinRequestManager with its code and message. If
     * FinRequestManager runs the lambda, it starts a new attempt with the FinRequest it supplies,
     * so the number and timing of retries are decided there.
     */
    private fun retryDownloadApplet(
        from: Int, errorCode: Int, msg: String, applet: FinApplet,
        appletUrl: String, frameworkVersion: String, isFtpkg: Boolean,
        finRequest: FinRequest<File>
    ) {
        FinRequestManager.onRequestWithoutDuplicateFailure(
            errorCode,
            msg,
            finRequest
        ) {
            // Re-enters requestAppletFile with the same applet, URL and ftpkg flag; only the
            // FinRequest may differ.
            requestAppletFile(from, applet, appletUrl, frameworkVersion, isFtpkg, it)
        }
    }

    /**
     * Last step of the ftpkg whole-applet path. A non-empty file with the expected hex SHA-256 is
     * moved to the stream-load applet file and returned. A hash mismatch retries with 12018, and a
     * missing or empty file retries with 12024.
     */
    private fun finishAppletDownload(from: Int, file: File?, applet: FinApplet, sha256: String, ftpkgSha256: String,
        appletUrl: String, frameworkVersion: String, finRequest: FinRequest<File>) {
        val appId = applet.id.nullToEmpty()
        if (file != null && file.length() > 0) {
            // Exact string equality, so the expected value must match the case and length of
            // byteArrayToHexStr's output. An empty expected value never equals the hex text of a
            // real digest.
            if (ftpkgSha256 != sha256) {
                logDownloadResponse(
                        false,
                        appId,
                        appletUrl,
                        file.name,
                        application.getLocalResString(
                                R.string.fin_applet_applet_md5_failed
                        ).defaultIfEmpty()
                )
                // Marked as ftpkg so the next attempt goes through downloadAndHash again.
                retryDownloadApplet(
                        from,
                        12018,
                        application.getLocalResString(
                                R.string.fin_applet_applet_md5_failed
                        ).defaultIfEmpty(), applet, appletUrl, "", true, finRequest
                )
            }
            else {
                logDownloadResponse(true, appId, appletUrl, file.name, null)
                // The final location is keyed by store, the framework version passed in and appId.
                // Any older file there is deleted first to make room for the rename.
                val resultFile = StorageUtil.getStreamLoadAppletFile(application, finStoreConfig.storeName, frameworkVersion, appId)
                if (resultFile.exists()) {
                    resultFile.delete()
                }
                file.renameTo(resultFile)

                // The callback receives resultFile, the renamed location, not the download file.
                FinRequestManager.onRequestWithoutDuplicateSuccess(finRequest, resultFile)
            }
        }
        else {
            retryDownloadApplet(
                    from,
                    12024,
                    application.getLocalResString(
                            R.string.fin_applet_error_code_download_applet_file_failed
                    ),
                    applet, appletUrl, "", true, finRequest
            )
        }
    }

    /**
     * Reads the response body once, feeding each chunk to a SHA-256 digest and to the
     * AppletCacheUtils decompressor. The decompressor is opened for filePath before reading and
     * closed after the last chunk. Progress events go to the request's callback at a limited rate.
     * It returns the digest bytes, or null after an IOException, in which case it logs the failure
     * and deletes file.
     */
    private fun downloadAndHash(
            response: Response,
            finRequest: FinRequest<File>,
            appletFtpkgSha256: String,
            appletName: String,
            appId: String,
            appletUrl: String,
            filePath: String,
            file: File
    ): ByteArray? {
        var inputStream: InputStream? = null
        // The returned value is passed back on every update and on the end call, so this call must
        // come before any byte is read.
        val startTime = AppletCacheUtils.getDecompressor().makeDecompressStart(filePath)
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.reset()

            inputStream = response.body()!!.byteStream()
            // OkHttp reports -1 when the server sends no length. The value is used only as
            // totalLen in progress events and has no effect on hashing or writing.
            val totalLen = response.body()!!.contentLength().toInt()

            val buffer = ByteArray(4096)

            var bytesRead: Int
            var lastTime = 0L
            var byteWritten = 0

            // Each chunk goes first to the digest and then to the decompressor with its real
            // length, so both see the same bytes in the same order.
            while (true) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead < 0) break
                digest.update(buffer, 0, bytesRead)
                AppletCacheUtils.getDecompressor().makeDecompressUpdate(startTime, buffer, bytesRead)

                // Counts every byte passed on so far and is reported as writtenLen.
                byteWritten += bytesRead

                // Progress is throttled. The first chunk only starts the clock, and after that an
                // event fires once at least 500 ms have passed since the last one. For chunks at
                // T, T+200, T+600, T+900 and T+1150 ms, events fire at T+600 and T+1150.
                val callback = finRequest.callback
                if (callback != null) {
                    if (lastTime == 0L) {
                        // 第一次不准备回调，先记下时间
                        lastTime = System.currentTimeMillis()
                        continue
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastTime < 500) {
                        continue
                    }
                    // The first argument is the HTTP status code and the second a JSON string such
                    // as {"totalLen":1048576,"writtenLen":524288}. No event is sent for the final
                    // chunk.
                    callback.onProgress(response.code(), JSONObject().put(
                            "totalLen", totalLen).put("writtenLen", byteWritten).toString())
                    lastTime = now
                }
            }
            // Reached only after the whole body is read. Its result appears in the log but does
            // not affect the return value.
            val result = AppletCacheUtils.getDecompressor().makeDecompressEnd(startTime)
            val dig = digest.digest()
            // Only logs. The hex form that is compared with the expected hash is built by the
            // caller.
            FLog.d(FILE_DOWNLOADER, "file name = $appletName, decompress result = $result, sha256 = ${String(dig)} ftpkg256 =$appletFtpkgSha256")
            return dig
        } catch (e: IOException) {
            // Only IOException is handled here. The download file is deleted so the caller's
            // length check sees zero and retries.
            logDownloadResponse(
                    false,
                    appId,
                    appletUrl,
                    appletName + StorageUtil.STREAMPACKAGE_FILE_SUFFIX,
                    e.localizedMessage
            )
            file.delete()
        } finally {
            // The input stream is closed on every path; the decompressor's end call is skipped
            // when an exception occurs.
            IOUtils.closeQuietly(inputStream)
        }
        return null
    }

    /**
     * Same temp-file-then-rename copy as the zip branch of requestAppletFile, but it takes the
     * file name from the caller and sends throttled progress. It returns the final file, or null
     * after an empty body, a failed rename or any Throwable, having removed both files.
     */
    private fun saveResponseStream(response: Response,
                                   finRequest: FinRequest<File>,
                                   appId: String,
                                   appletUrl: String,
                                   fileName: String,
                                   appletType: String,
                                   version: String,
                                   appletMd5: String): File? {
        // Subpackages share the applet's archive directory, keyed by the applet's type, version
        // and fileMd5 rather than the package's own MD5.
        val archivePath = StorageUtil.getArchivePath(application, finStoreConfig.storeName, appId, appletType, version, appletMd5)
        val archiveDir = File(archivePath)
        if (!archiveDir.exists()) {
            try {
                archiveDir.mkdirs()
            } catch (ignore: Exception) {
            }
        }
        var archiveFile: File? = null
        var tmpFile: File? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            // The caller supplies the file name, for example "sub1.zip" derived from a package
            // name, so several subpackages can live side by side in one directory.
            val archiveFilePath = joinArchivePath(archivePath, fileName)
            archiveFile = File(archiveFilePath)
            tmpFile = File("$archiveFilePath.downloading")
            inputStream = response.body()!!.byteStream()
            // Used only for totalLen in progress events; it is -1 when the server sends no length.
            val contentLength = response.body()!!.contentLength().toInt()
            outputStream = FileOutputStream(tmpFile)
            val buffer = ByteArray(4096)
            var lastTime = 0L
            var bytesRead: Int
            var totalByteRead = 0
            while (true) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead < 0) {
                    break
                }
                outputStream.write(buffer, 0, bytesRead)
                // Running count reported as writtenLen.
                totalByteRead += bytesRead
                val callback = finRequest.callback
                // Same 500 ms throttle as downloadAndHash. Nothing is sent for the first chunk or
                // after the last one, so the last reported writtenLen can be below the total.
                if (callback != null) {
                    if (lastTime == 0L) {
                        // 第一次不准备回调，先记下时间
                        lastTime = System.currentTimeMillis()
                        continue
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastTime < 500) {
                        continue
                    }
                    callback.onProgress(response.code(), JSONObject().put(
                        "totalLen", contentLength).put("writtenLen", totalByteRead).toString())
                    lastTime = now
                }
            }
            outputStream.flush()
            // The old file at the final name is removed before the rename, as in the whole-applet
            // branch.
            if (archiveFile.exists()) {
                archiveFile.delete()
            }
            // An empty body returns null, which checkSubpackageMd5 turns into a 12017 retry.
            if (tmpFile.length() <= 0) {
                tmpFile.delete()
                archiveFile = null
            } else {
                if (!tmpFile.renameTo(archiveFile)) {
                    tmpFile.delete()
                    archiveFile.delete()
                    archiveFile = null
                }
            }
        } catch (e: Throwable) {
            logDownloadResponse(
                false,
                appId,
                appletUrl,
                archiveFile?.name,
                e.localizedMessage
            )
            tmpFile?.delete()
            archiveFile?.delete()
            archiveFile = null
        } finally {
            IOUtils.closeQuietly(inputStream, outputStream)
        }
        // Null tells checkSubpackageMd5 to retry with 12017; otherwise this is the renamed file
        // under the archive directory.
        return archiveFile
    }

    /**
     * Entry point for one subpackage of a FinApplet. It unpacks the applet's fields with the same
     * defaults as requestAppletFile (empty strings, sequence -1) and passes them on. from goes
     * into the Int parameter that startSubpackageDownload names appletType.
     */
    fun downloadAppletPackage(
            from: Int,
            fromCache: Boolean,
            frameworkVersion: String,
            finApplet: FinApplet,
            pack: Package,
            callback: FinCallback<File>
    ) {
        startSubpackageDownload(
            from,
            fromCache,
            finApplet,
            finApplet.id.nullToEmpty(),
            finApplet.version.nullToEmpty(),
            finApplet.sequence.firstNonNull(-1).toInt(),
            finApplet.appletType.nullToEmpty(),
            finApplet.fileMd5.nullToEmpty(),
            finApplet.inGrayRelease,
            frameworkVersion,
            finApplet.groupId.nullToEmpty(),
            pack,
            finApplet.extraData,
            callback
        )
    }

    /**
     * Always treated as a fresh download, with fromCache false, so the stream-load flags are
     * updated. The FinAppInfo is converted with toFinApplet, and an absent frameworkVersion
     * becomes an empty string.
     */
    fun downloadAppletByInfo(
            finAppInfo: FinAppInfo,
            pack: Package,
            callback: FinCallback<File>
    ) {
        downloadAppletPackage(
                finAppInfo.from,
                false,
                finAppInfo.frameworkVersion.nullToEmpty(),
                finAppInfo.toFinApplet(),
                pack,
                callback
        )
    }

    /**
     * Chooses the URL and file name for one Package, builds the request and hands the work to
     * FinRequestManager.requestWithoutDuplicate. Inside, local-interface applets go to the handler
     * path and all others to the HTTP path. The Int appletType carries the caller's from value
     * into events, while appletType2 is the string type used in paths.
     */
    private fun startSubpackageDownload(
        appletType: Int,
        fromCache: Boolean,
        applet: FinApplet,
        appId: String,
        version: String,
        sequence: Int,
        appletType2: String, // appletType
        appletMd5: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        orgAppId: String,
        pack: Package,
        extraData: Map<String, Any>?,
        callback: FinCallback<File>
    ) {
        var packageUrl = pack.fileUrl.nullToEmpty()
        var isFtpkg = false
        // pack.ftpkgUrl takes precedence over fileUrl, as for whole applets. The stream-load flags
        // are keyed by appId, not by package, so each subpackage call resets the applet-wide flag.
        if (!TextUtils.isEmpty(pack.ftpkgUrl)) {
            packageUrl = pack.ftpkgUrl.toString()
            if (!fromCache) {
                AppletCacheUtils.prepareStreamLoad()
                AppletCacheUtils.setStreamLoad(appId, true)
            }
            isFtpkg = true
        } else {
            if (!fromCache) {
                AppletCacheUtils.setStreamLoad(appId, false)
            }
        }
        // A blank URL fails at once with 12013, without a FinRequest being created.
        if (packageUrl.isBlank()) {
            callback.onError(
                12013,
                application.getLocalResString(R.string.fin_applet_error_code_applet_subpackage_download_url_invalid).defaultIfEmpty()
            )
            return
        }
        // The file name is filename when present, otherwise name plus ".zip", so a package named
        // "sub1" is saved as sub1.zip. When both are blank the callback gets 12014 and nothing is
        // requested.
        val filename = pack.filename
        val fileName = if (filename.isNullOrBlank()) {
            val name = pack.name
            if (name.isNullOrBlank()) {
                callback.onError(
                    12014,
                    application.getLocalResString(R.string.fin_applet_error_code_applet_subpackage_filename_invalid).defaultIfEmpty()
                )
                return
            } else {
                "$name.zip"
            }
        } else {
            filename
        }

        // Same header set as the whole-applet request, with the applet's groupId as organId.
        val request = Request.Builder().addCommonHeaders(
                        finStoreConfig.sdkKey,
            finStoreConfig.fingerprint,
            finStoreConfig.cryptType
        )
            .addHeader("organId", orgAppId)
            .url(packageUrl)
            .build()
        // Keyed by the package URL, so two different packages of one applet give two separate
        // FinRequests.
        val finRequest = FinRequest(packageUrl, request, callback)

        // The path is chosen inside the lambda, so local-interface and HTTP downloads share the
        // same duplicate handling for this FinRequest.
        FinRequestManager.requestWithoutDuplicate(finRequest) {
            if (applet.isLocalInterfaceApplet) {
                // 处理本地路由小程序的子包下载
                downloadLocalInterfaceSubpackage(applet, appId, appletType2, version, appletMd5, pack, packageUrl, fileName, extraData, finRequest, callback)
            } else {
                downloadSubpackage(
                    appletType, applet, appId, version, sequence, appletType2, appletMd5, inGrayRelease, frameworkVersion, orgAppId,
                    pack, packageUrl, fileName, isFtpkg, fromCache, finRequest
                )
            }
        }
    }

    /**
     * Decides, for each file under one type folder, whether it is stale and should be deleted. A
     * true result means delete. The decision depends on whether the applet has subpackages, on
     * which type folder is being walked, and on the current version, appletMd5 and package names.
     */
    private class ArchiveDirFilter(
        private val dirName: String,
        private val packages: List<Package>?,
        private val appletType: String,
        private val version: String?,
        private val appletMd5: String,
        private val appId: String
    ) : FileFilter {
        override fun accept(pathname: File?): Boolean {
            // A null entry is never selected for deletion.
            pathname ?: return false
            val absolutePath = pathname.absolutePath
            if (packages.isNullOrEmpty()) {
                // 当前包类型目录下，排除当前 version、appletMd5 的包
                if (dirName == appletType) {
                    // Matched by substring on the absolute path. With version 1.0.0 and md5 abc,
                    // ".../release/1.0.0/abc/app1.zip" is kept, while
                    // ".../release/0.9.0/def/app1.zip" is returned as stale. Folders of other
                    // types return false and are kept.
                    return !absolutePath.contains("$version/$appletMd5/$appId.zip")
                }
                return false
            } else {
                // In-progress temp files are always kept when the applet has subpackages.
                if (absolutePath.endsWith(".downloading")) {
                    return false
                }

                if (dirName == appletType) {
                    // Keeps the current build's subpackages. With version 1.0.0, md5 abc and a
                    // package named main, ".../1.0.0/abc/main.zip" is kept, and every other file
                    // in the current type folder, including older builds, is stale.
                    val existsSubpackage = packages.any { absolutePath.contains("$version/$appletMd5/${it.name}.zip") }
                    if (existsSubpackage) {
                        return false
                    }
                } else if (dirName == FinAppletType.RELEASE.value || dirName == FinAppletType.TRIAL.value) {
                    // For a folder other than the current type, release and trial contents are
                    // kept, and files in any other type folder are stale.
                    return false
                }
            }
            return true
        }
    }

    /**
     * Accepts a child only when its name equals some FinAppletType value exactly. The dir argument
     * is ignored, and plain files with such a name also pass.
     */
    private object ArchiveTypeNameFilter : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            FinAppletType.values().forEach {
                if (name == it.value) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Hands the subpackage download to a handler loaded from
     * FinAppConfig.localInterfaceAppletHandlerClass. The handler gets a request for the store's
     * apiServer and applet id, converted applet info, a FetchPackage copy of the Package and the
     * target archive file. This method then checks the resulting file itself. Every failure path
     * retries by calling this method again with the FinRequest that FinRequestManager supplies.
     */
    private fun downloadLocalInterfaceSubpackage(
        applet: FinApplet,
        appletId: String,
        appletType: String,
        version: String,
        appletMd5: String,
        servicePackage: Package,
        packageUrl: String,
        fileName: String,
        extraData: Map<String, Any>?,
        finRequest: FinRequest<File>,
        callback: FinCallback<File>?) {
        val localInterfaceAppletHandlerClass = finAppConfig.localInterfaceAppletHandlerClass
        val handler = AppletHandlerLoader.loadHandler(localInterfaceAppletHandlerClass)
        // Without a handler the request fails with 13021. A retry re-enters this method, which
        // loads the handler again from the same class name.
        if (handler == null) {
            FinRequestManager.onRequestWithoutDuplicateFailure(
                13021,
                application.getLocalResString(R.string.fin_applet_error_code_local_interface_applet_handler_is_null),
                finRequest
            ) {
                downloadLocalInterfaceSubpackage(applet, appletId, appletType, version, appletMd5, servicePackage, packageUrl, fileName, extraData, it, callback)
            }
            return
        }

        // The app type is set only for a non-blank type string; otherwise the request keeps the
        // type that fromLocalInterface gave it. The extra data is set in either case, even when
        // null.
        val request = IFinAppletRequest.fromLocalInterface(finStoreConfig.apiServer, appletId).apply {
            if (appletType.isNotBlank()) {
                setAppType(FinAppletType.parse(appletType))
            }
            setExtraData(extraData)
        }

        val info = AppletInfoConverter.toFetchAppletInfo(applet)
        // A field-by-field copy into the SDK model; null page entries become empty strings.
        val pack = FetchPackage(
            servicePackage.fileMd5,
            servicePackage.fileUrl,
            servicePackage.filename,
            servicePackage.ftpkgUrl,
            servicePackage.ftpkgSha256,
            servicePackage.independent,
            servicePackage.name,
            servicePackage.pages?.map { it.nullToEmpty() },
            servicePackage.root
        )
        // The expected MD5 is the package's own, while archivePath is keyed by the applet's
        // fileMd5, as in saveResponseStream.
        val expectedMd5 = servicePackage.fileMd5.nullToEmpty()
        val archivePath = StorageUtil.getArchivePath(application, finStoreConfig.storeName, appletId, appletType, version, appletMd5)
        val archiveDir = File(archivePath)
        if (!archiveDir.exists()) {
            try {
                archiveDir.mkdirs()
            } catch (ignore: Exception) {
            }
        }
        // The same <archivePath>/<fileName> location the HTTP path writes to, so both paths leave
        // the file in one place.
        val archiveFile = File(joinArchivePath(archivePath, fileName))
        FLog.d(FILE_DOWNLOADER, "downloadLocalInterfaceSubpackage, $appletId, ${servicePackage.filename}")
        // The handler must write the archive to archiveFile. The string it passes to onSuccess is
        // stored as the package password.
        handler.downloadApplet(application, request, info, pack, archiveFile, object : FinCallback<String> {
            override fun onSuccess(data: String) {
                var errorCode = 0
                var errorMsg: String? = null
                // A handler success is still rejected when the file is missing (10010), or when an
                // expected MD5 is given and differs (12019). Only the else branch reports success,
                // and it returns early.
                when {
                    !archiveFile.exists() -> {
                        errorCode = 10010
                        errorMsg = application.getLocalResString(R.string.fat_file_not_exist)
                    }
                    expectedMd5.isNotEmpty() && FileUtils.getFileMd5(archiveFile) != expectedMd5 -> {
                        errorCode = 12019
                        errorMsg = application.getLocalResString(R.string.fin_applet_error_code_applet_subpackage_check_md5_failed).defaultIfEmpty()
                    }
                    else -> {
                        FLog.d(FILE_DOWNLOADER, "downloadLocalInterfaceSubpackage success, $appletId, ${servicePackage.filename}")
                        // The password is set on the caller's Package instance before success is
                        // reported, so the value is already there when listeners receive the file.
                        servicePackage.password = data
                        FinRequestManager.onRequestWithoutDuplicateSuccess(finRequest, archiveFile)
                        return
                    }
                }
                // errorMsg is assigned in both failing branches of the when before control reaches
                // here.
                FinRequestManager.onRequestWithoutDuplicateFailure(
                    errorCode,
                    errorMsg!!,
                    finRequest
                ) {
                    downloadLocalInterfaceSubpackage(applet, appletId, appletType, version, appletMd5, servicePackage, packageUrl, fileName, extraData, it, callback)
                }
            }

            // A handler error keeps the handler's own code, and a null message becomes an empty
            // string.
            override fun onError(errorCode: Int, errorMsg: String?) {
                FLog.e(FILE_DOWNLOADER, "downloadLocalInterfaceSubpackage error, $appletId, ${servicePackage.filename},$errorMsg")
                FinRequestManager.onRequestWithoutDuplicateFailure(
                    errorCode,
                    errorMsg.nullToEmpty(),
                    finRequest
                ) {
                    downloadLocalInterfaceSubpackage(applet, appletId, appletType, version, appletMd5, servicePackage, packageUrl, fileName, extraData, it, callback)
                }
            }

            // Progress is passed straight to the callback given to this method, without going
            // through FinRequestManager.
            override fun onProgress(totalLength: Int, data: String?) {
                callback?.onProgress(totalLength, data)
            }
        })
    }

    /**
     * One HTTP attempt for a subpackage, mirroring requestAppletFile. Ftpkg bodies go through
     * downloadAndHash into a per-package stream-load file and then to finishSubpackageInstall. Zip
     * bodies go through saveResponseStream and then checkSubpackageMd5. Failures retry through
     * retryLocalSubpackage with 12017 or the ApiError local code.
     */
    private fun downloadSubpackage(
        appletType: Int,
        applet: FinApplet,
        appId: String,
        version: String,
        sequence: Int,
        appletType2: String, // appletType
        appletMd5: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        orgAppId: String,
        pack: Package,
        packageUrl: String,
        fileName: String,
        isFtpkg: Boolean,
        fromCache: Boolean,
        finRequest: FinRequest<File>
    ) {
        FLog.d(FILE_DOWNLOADER, "downloadSubpackage finRequest : $finRequest")
        logDownloadRequest(appId, packageUrl)
        val call = client.newCall(finRequest.request)
        call.enqueue(object : Callback {
            // A failure with no response. It is logged, retried with 12017 and the
            // subpackage-failed string, then recorded.
            override fun onFailure(call: Call, e: IOException) {
                val errorMsg = e.message.nullToEmpty()
                logDownloadResponse(
                    false,
                    appId,
                    packageUrl,
                    null,
                    errorMsg
                )
                retryLocalSubpackage(
                    appletType,
                    12017,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_download_applet_subpackage_failed
                    ).defaultIfEmpty(), applet, appId, version, sequence, appletType2, appletMd5,
                    inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, isFtpkg, fromCache, finRequest
                )
                // The Int appletType, which holds the caller's from, becomes the event's from, and
                // appletType2 is the string type, so only "release" downloads are recorded.
                recordDownloadEvent(
                    appId,
                    version,
                    sequence,
                    appletType2,
                    inGrayRelease,
                    frameworkVersion,
                    orgAppId,
                    packageUrl,
                    errorMsg,
                    appletType
                )
            }

            override fun onResponse(call: Call, response: Response) {
                val statusCode = response.code()
                FLog.d(FILE_DOWNLOADER, "statusCode : $statusCode")
                if (statusCode == 200) {
                    if (isFtpkg) {
                        // The download file depends on the Package as well as the store, framework
                        // version and appId, so each subpackage has its own file.
                        val file = StorageUtil.getStreamLoadPackageDownloadFile(
                            application,
                            finStoreConfig.storeName,
                            frameworkVersion,
                            appId, pack
                        )
                        // Creates the parent directories and an empty file before streaming,
                        // because downloadAndHash never writes the file itself.
                        if (!file.exists()) {
                            if (file.parentFile == null || !file.parentFile.exists()) {
                                file.parentFile?.mkdirs()
                            }
                            file.createNewFile()
                        }
                        val filePath = file.absolutePath

                        // Same null-digest rule as the whole-applet path. The file has been
                        // deleted, so finishSubpackageInstall takes its zero-length branch.
                        val hashed = downloadAndHash(response, finRequest, pack.ftpkgSha256.nullToEmpty(), fileName, appId, packageUrl, filePath, file)
                        val sha256 = if (hashed != null) FileUtils.byteArrayToHexStr(hashed) else ""

                        // A missing package ftpkgSha256 is passed as an empty string, which never
                        // equals the hex text of a real digest.
                        finishSubpackageInstall(
                            appletType, file, applet, appId, version, sequence,
                            appletType2, appletMd5, inGrayRelease, orgAppId, fileName,
                            sha256, pack, pack.ftpkgSha256 ?: "", packageUrl, frameworkVersion, finRequest, fromCache)
                    } else {
                        // The package's own fileMd5; an empty value skips the MD5 comparison in
                        // checkSubpackageMd5.
                        val fileMd5 = pack.fileMd5.nullToEmpty()
                        val file = saveResponseStream(
                            response,
                            finRequest,
                            appId,
                            packageUrl,
                            fileName,
                            appletType2,
                            version,
                            appletMd5
                        )

                        // Receives null when saveResponseStream failed, and then retries with
                        // 12017.
                        checkSubpackageMd5(
                                appletType, file, applet, appId, version, sequence, appletType2, appletMd5,
                                fileMd5, inGrayRelease, orgAppId, fileName,
                                pack, packageUrl, frameworkVersion, finRequest, fromCache)
                    }
                } else {
                    // Same ApiError handling as the whole-applet path, but with 12017 and the
                    // subpackage-failed string as the translated defaults.
                    val apiRespError = ApiError.convert(response)
                        .translateSpecificError(
                            12017,
                            application.getLocalResString(
                                R.string.fin_applet_error_code_download_applet_subpackage_failed
                            ).defaultIfEmpty(), application
                        )
                    val errorMsg = apiRespError.getErrorMsg(application).nullToEmpty()
                    logDownloadResponse(
                        false,
                        appId,
                        packageUrl,
                        null,
                        errorMsg
                    )
                    // Retries with the local code from ApiError and the same message that is
                    // logged and recorded.
                    retryLocalSubpackage(
                        appletType,
                        apiRespError.getErrorLocalCode(application),
                        errorMsg, applet, appId, version, sequence, appletType2,
                        appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, isFtpkg,
                        fromCache,
                        finRequest
                    )
                    recordDownloadEvent(
                        appId,
                        version,
                        sequence,
                        appletType2,
                        inGrayRelease,
                        frameworkVersion,
                        orgAppId,
                        packageUrl,
                        errorMsg,
                        appletType
                    )
                }
            }

        })

    }

    /**
     * Sends a download-failed event with the store's apiServer and the current time. Only the
     * exact type string "release" is recorded; "trial" or "Release" return at once.
     */
    private fun recordDownloadEvent(
        appId: String,
        version: String,
        sequence: Int,
        appletType: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        orgAppId: String,
        downloadUrl: String,
        error: String,
        from: Int
    ) {
        if (appletType != "release") {
            return
        }

        eventRecorder.recordAppletDownloadFailed(appId,
            version,
            sequence,
            inGrayRelease,
            frameworkVersion,
            orgAppId,
            finStoreConfig.apiServer,
            downloadUrl,
            error,
            System.currentTimeMillis(),
            from)
    }

    /**
     * Subpackage counterpart of retryDownloadApplet. Its lambda re-enters downloadSubpackage with
     * every original argument and the FinRequest that FinRequestManager supplies. Only the HTTP
     * subpackage path uses it; the local-interface path retries by calling itself.
     */
    private fun retryLocalSubpackage(
        appletType: Int,
        errorCode: Int,
        msg: String,
        applet: FinApplet,
        appId: String,
        version: String,
        sequence: Int,
        appletType2: String, // appletType
        appletMd5: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        orgAppId: String,
        pack: Package,
        packageUrl: String,
        fileName: String,
        isFtpkg: Boolean,
        fromCache: Boolean,
        finRequest: FinRequest<File>) {
        FinRequestManager.onRequestWithoutDuplicateFailure(
            errorCode,
            msg,
            finRequest
        ) {
            downloadSubpackage(appletType, applet, appId, version, sequence, appletType2, appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, isFtpkg, fromCache, it)
        }
    }

    /**
     * Last step of the ftpkg subpackage path. A non-empty file whose hex SHA-256 exactly matches
     * is moved to its stream-load package file, and a FinAppStreamLoadUnzippedInfo record is saved
     * before success is reported. A mismatch retries with 12019, and a missing or empty file with
     * 12017.
     */
    private fun finishSubpackageInstall(
            appletType: Int,
            file: File?,
            applet: FinApplet,
            appId: String,
            version: String,
            sequence: Int,
            appletType2: String,
            appletMd5: String,
            inGrayRelease: Boolean,
            orgAppId: String,
            fileName: String,
            sha256: String,
            pack: Package,
            ftpkgSha256: String,
            packageUrl: String,
            frameworkVersion: String,
            finRequest: FinRequest<File>,
            fromCache: Boolean) {
        if (file != null && file.length() > 0) {
            if (ftpkgSha256 != sha256) {
                logDownloadResponse(
                    false,
                    appId,
                    packageUrl,
                    file.name,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_applet_subpackage_check_md5_failed
                    ).defaultIfEmpty()
                )
                retryLocalSubpackage(
                    appletType,
                    12019,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_applet_subpackage_check_md5_failed
                    ).defaultIfEmpty(), applet, appId, version, sequence, appletType2,
                    appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, true,
                    fromCache, finRequest
                )
            } else {
                logDownloadResponse(
                    true,
                    appId,
                    packageUrl,
                    file.name,
                    null
                )
                // fromCache chooses the target. getStreamLoadCachePackageFile is used for
                // cache-driven downloads and getStreamLoadPackageFile otherwise; both are keyed by
                // store, framework version, appId and package name.
                val resultFile = if (fromCache) {
                    StorageUtil.getStreamLoadCachePackageFile(
                            application,
                            finStoreConfig.storeName,
                            frameworkVersion,
                            appId, pack.name
                    )
                } else {
                    StorageUtil.getStreamLoadPackageFile(
                            application,
                            finStoreConfig.storeName,
                            frameworkVersion,
                            appId, pack.name
                    )
                }

                // Any older file at the target is deleted so the rename has a free name.
                if (resultFile.exists()) {
                    resultFile.delete()
                }
                file.renameTo(resultFile)

                // The record pairs the applet id, type and version with the package's name,
                // fileMd5 and ftpkgSha256, and passes true as its last argument.
                val info = FinAppStreamLoadUnzippedInfo(
                        applet.id,
                        pack.name.nullToEmpty(),
                        applet.appletType.nullToEmpty(),
                        applet.version.nullToEmpty(),
                        pack.fileMd5.nullToEmpty(),
                        pack.ftpkgSha256.nullToEmpty(),
                        true
                )
                // Keyed by the applet's finStoreName, its id and the package name; a package
                // without a name is stored under an empty name.
                StorageUtil.saveStreamLoadUnzippedInfo(application, applet.finStoreName, applet.id, pack.name.nullToEmpty(), info)

                // Success is reported only after the record is saved, so anything that reacts to
                // the file can also find its record.
                FinRequestManager.onRequestWithoutDuplicateSuccess(finRequest, resultFile)
            }
        } else {
            retryLocalSubpackage(
                    appletType,
                    12017,
                    application.getLocalResString(
                            R.string.fin_applet_error_code_download_applet_subpackage_failed
                    ).defaultIfEmpty(), applet, appId, version, sequence, appletType2,
                    appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, true,
                    fromCache, finRequest
            )
        }
    }

    /**
     * Last step of the zip subpackage path. A null or empty file retries with 12017. When an
     * expected MD5 is given and the file's MD5 differs, it retries with 12019. Otherwise the file
     * saveResponseStream produced is returned where it lies, without moving it.
     */
    private fun checkSubpackageMd5(
        appletType: Int,
        file: File?,
        applet: FinApplet,
        appId: String,
        version: String,
        sequence: Int,
        appletType2: String,
        appletMd5: String,
        fileMd5: String,
        inGrayRelease: Boolean,
        orgAppId: String,
        fileName: String,
        pack: Package,
        packageUrl: String,
        frameworkVersion: String,
        finRequest: FinRequest<File>,
        fromCache: Boolean) {
        if (file != null && file.length() > 0) {
            // An empty expected MD5 accepts any non-empty file.
            if (fileMd5.isNotEmpty() && FileUtils.getFileMd5(file) != fileMd5) {
                logDownloadResponse(
                    false,
                    appId,
                    packageUrl,
                    file.name,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_applet_subpackage_check_md5_failed
                    ).defaultIfEmpty()
                )
                retryLocalSubpackage(
                    appletType,
                    12019,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_applet_subpackage_check_md5_failed
                    ).defaultIfEmpty(), applet, appId, version, sequence, appletType2,
                    appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, false,
                    fromCache, finRequest
                )
            } else {
                logDownloadResponse(
                    true,
                    appId,
                    packageUrl,
                    file.name,
                    null
                )
                // Success is logged before FinRequestManager receives the file.
                FinRequestManager.onRequestWithoutDuplicateSuccess(finRequest, file)
            }
        } else {
            retryLocalSubpackage(
                appletType,
                12017,
                application.getLocalResString(
                    R.string.fin_applet_error_code_download_applet_subpackage_failed
                ).defaultIfEmpty(), applet, appId, version, sequence, appletType2,
                appletMd5, inGrayRelease, frameworkVersion, orgAppId, pack, packageUrl, fileName, false,
                fromCache, finRequest
            )
        }
    }

    /**
     * For example "app1" gives "app1.zip", the same suffix findLocalApplet requires of zip archive
     * paths.
     */
    fun zipFileName(appId: String) = "$appId.zip"

    /**
     * Removes one trailing slash before joining, so "/data/a/" and "/data/a" both give
     * "/data/a/x.zip".
     */
    fun joinArchivePath(archivePath: String, archiveFileName: String) = "${archivePath.removeSuffix("/")}/$archiveFileName"  // 拼接

    /**
     * Holds the log tag used by every FLog and download log call in this class.
     */
    companion object {
        private const val FILE_DOWNLOADER = "FinAppDownloader"
    }


    // called by the states and loaders through AppletController.repository (ac-host)
    fun getApplet(appId: String?, appType: String?): FinApplet? = findLocalApplet(appId, appType)

    /**
     * Unlike getApplet, this returns the stored record without checking frameworkVersion, packages
     * or the archive file. Blank inputs still give null.
     */
    fun queryApplet(appId: String?, appType: String?): FinApplet? {
        if (appId.isNullOrBlank() || appType.isNullOrBlank()) return null
        return getAppletStore().loadByType(appId, FinAppletType.parse(appType), true)
    }

    /**
     * Writes through the same AppletCache that findLocalApplet and queryApplet read, so a saved
     * record is visible to both.
     */
    fun saveFinAppletInfo(applet: FinApplet) {
        getAppletStore().save(applet)
    }
}
