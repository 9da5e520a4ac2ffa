/*
 * Brings an applet's on-disk source directory up to date with the app info held by the host, doing
 * the file work on a background thread and reporting the outcome on the activity's UI thread.
 * syncApplet reads the info and then takes one of two paths. If the runtime's package manager has
 * packages, package files are kept and only the stored record is refreshed. If it has none, the
 * stream-load folders are kept, or the source folder is wiped and the whole archive is unzipped
 * again. needsUpdate compares the stored unzipped-info record with the incoming version, type and
 * hashes to decide whether any work is needed. saveUnzippedInfo writes that record afterwards so a
 * repeat call can skip the work.
 */
package com.syvonix.lib.applet.appinfo

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo
import com.syvonix.lib.applet.model.FinAppUnzippedInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.io.IOException
import java.io.InputStream

class AppSyncManager {

    /**
     * Wraps the caller's callback so results are delivered on the activity's UI thread; if the
     * activity is finishing or destroyed by then, the result is dropped and the callback never
     * fires.
     */
    private class MainThreadCallback(
        private val activity: FragmentActivity,
        private val callback: FinSimpleCallback<Any>
    ) {
        /**
         * On success, code and msg are ignored and onSuccess gets null. On failure both must be
         * non-null, otherwise the error is reported as -1 with an empty message.
         */
        fun dispatchResult(success: Boolean, code: Int?, msg: String?) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (activity.isFinishingOrDestroyed()) {
                        return
                    }

                    if (success) {
                        callback.onSuccess(null)
                    } else {
                        if (code != null && msg != null) {
                            callback.onError(code, msg)
                        } else {
                            callback.onError(-1, "")
                        }
                    }
                }
            })
        }
    }

    fun syncApplet(host: Host, callback: FinSimpleCallback<Any>) {
        val activity = host.activity
        // The activity is read on the calling thread, and every outcome below goes through
        // resultCallback, except the onProgress calls, which use the raw callback.
        val resultCallback = MainThreadCallback(activity, callback)
        runAsync {
            val info = host.finAppInfo
            // Missing ids and hashes become empty strings so they can be compared and stored;
            // needsUpdate treats two empty SHA-256 values as no match rather than as equal.
            val appId = info.appId ?: ""
            val appType = info.appType ?: ""
            val appVersion = info.appVersion ?: ""
            val appMd5 = info.md5 ?: ""
            val appFtpkgSha256 = info.ftpkgSha256 ?: ""
            var appletPath = info.appPath
            val finAppStoreName = info.finStoreConfig.storeName
            val isLocalAssetsApplet = info.isLocalAssetsApplet
            val frameworkVersion = info.frameworkVersion.orEmpty()
            val packages = info.packages
            val packageManager = host.runtime.packageManager

            // Root folder for this store, framework version and appId; a resync deletes everything
            // under it that is not listed as reserved.
            val mainAppDir = StorageUtil.getMiniAppSourceDir(
                activity,
                finAppStoreName,
                frameworkVersion,
                appId
            )
            val mainAppDirPath = mainAppDir.absolutePath

            if (packageManager.hasPackages()) {
                // The package manager expects subpackages but the info lists none, so the sync
                // fails with 13017.
                if (packages.isNullOrEmpty()) {
                    resultCallback.dispatchResult(
                        false,
                        13017,
                        activity.getString(R.string.fin_applet_package_json_null).defaultIfEmpty()
                    )
                    return@runAsync
                }
                // For each package this collects the downloaded package file (only if it exists),
                // its unzip folder and its stored pack file, so that the delete at 124 leaves all
                // of them in place.
                val reservedFiles = ArrayList<File>()
                var hasPackageFile = false
                for (it in packages) {
                    val packageFile = packageManager.getPackageFile(it.name)
                    if (packageFile.exists()) {
                        reservedFiles.add(packageFile)
                        hasPackageFile = true
                    }
                    val packageStoreDir =
                        StorageUtil.getMiniAppStorePackUnzipDir(
                            activity,
                            finAppStoreName,
                            frameworkVersion,
                            appId,
                            it.name
                        )
                    reservedFiles.add(packageStoreDir)
                    val packageStoreFile =
                        StorageUtil.getMiniAppStoragePackFile(
                            activity,
                            finAppStoreName,
                            frameworkVersion,
                            appId,
                            it.name
                        )
                    reservedFiles.add(packageStoreFile)
                }
                // Only the first package's ftpkgUrl is checked; the cache is flagged as updated
                // when that URL has text and at least one package file exists.
                if (packages[0].ftpkgUrl.hasText() && hasPackageFile) {
                    AppletCacheUtils.setCacheUpdated(appId, true)
                }
                if (isLocalAssetsApplet) {
                    // Local-asset packages are loaded by the package manager, which reports
                    // straight to dispatchResult; this path does no update check and writes no
                    // record.
                    packageManager.loadLocalAssetsPackages(packages, resultCallback::dispatchResult)
                } else {
                    // Passes subpackagesLoad = true, so a record written by the whole-archive path
                    // never matches here, and the reverse holds too.
                    val needSyncWithRemote = needsUpdate(activity, appId, appType, appVersion,
                        appMd5, appFtpkgSha256, finAppStoreName, frameworkVersion, true
                    )
                    if (needSyncWithRemote) {
                        // Removes stale content but keeps the reserved package files, then saves
                        // the record so the next call with the same info takes the branch at 131.
                        FileUtils.deleteFilesExcept(mainAppDirPath, reservedFiles)
                        saveUnzippedInfo(
                            activity, appId, appType, appVersion, appMd5, appFtpkgSha256,
                            finAppStoreName, frameworkVersion, true
                        )
                        resultCallback.dispatchResult(true, null, null)
                    } else {
                        resultCallback.dispatchResult(true, null, null)
                    }
                }
            } else {
                // Whole-archive path. An offline web applet with an ftpkgUrl is flagged as
                // cache-updated first, which sends it to the stream-load branch at 166.
                if (info.isOfflineWeb && info.ftpkgUrl.hasText()) {
                    AppletCacheUtils.setCacheUpdated(appId, true)
                }
                val needSyncWithRemote = needsUpdate(activity, appId, appType, appVersion,
                    appMd5, appFtpkgSha256, finAppStoreName, frameworkVersion, false
                )
                // A matching stored record means the files on disk are current, so nothing is
                // touched.
                if (!needSyncWithRemote) {
                    resultCallback.dispatchResult(true, null, null)
                    return@runAsync
                }
                // Copies "<appId>.zip" from the assets into the app folder and points appletPath
                // at the copy; for example, appId "abc" opens the asset "abc.zip". An IOException
                // clears appletPath so the check below fails.
                if (isLocalAssetsApplet) {
                    try {
                        val appfileName = "$appId.zip"
                        val inputStream: InputStream = activity.assets.open(appfileName)
                        appletPath = StorageUtil.getAppDir(activity, info) + File.separator + appfileName
                        FileUtils.copyStreamToFile(inputStream, appletPath)
                    } catch (e: IOException) {
                        appletPath = null
                    }
                }
                // Fails with 13015 if a remote applet has no appPath or the asset copy failed.
                if (appletPath.isNullOrBlank()) {
                    resultCallback.dispatchResult(
                        false,
                        13015,
                        activity.getString(R.string.fin_applet_path_null).defaultIfEmpty()
                    )
                    return@runAsync
                }

                val streamLoadDir = packageManager.getStreamLoadDir()

                // When the cache is flagged as updated, the content is expected to be in the
                // stream-load folder already, so nothing is unzipped; if that folder is missing
                // the sync fails with 10010.
                if (AppletCacheUtils.isCacheUpdated(appId)) {
                    if (streamLoadDir.exists()) { // streamLoadDir存在
                        // Keeps both the package manager's stream-load folder and the one
                        // StorageUtil derives for this store, framework version and appId, and
                        // deletes everything else under the source folder.
                        val reservedFiles = ArrayList<File>()
                        reservedFiles.add(streamLoadDir)
                        val instantLoadDir = StorageUtil.getStreamLoadDir(
                            activity,
                            finAppStoreName,
                            frameworkVersion,
                            appId
                        )
                        reservedFiles.add(instantLoadDir)
                        FileUtils.deleteFilesExcept(mainAppDirPath, reservedFiles)
                        saveUnzippedInfo(
                            activity,
                            appId,
                            appType,
                            appVersion,
                            appMd5,
                            appFtpkgSha256,
                            finAppStoreName,
                            frameworkVersion,
                            false
                        )
                        resultCallback.dispatchResult(true, null, null)
                    } else { // streamLoadDir不存在
                        resultCallback.dispatchResult(
                            false,
                            10010,
                            activity.getString(R.string.fat_file_not_exist)
                        )
                    }
                } else {
                    // Full reinstall: clearing both folders first keeps files from an earlier
                    // version from mixing with the new ones.
                    FileUtils.delete(mainAppDirPath)// 删除原文件夹下的内容
                    if (streamLoadDir.exists()) {
                        FileUtils.delete(streamLoadDir.absolutePath)// 删除对应的streamLoadDir
                    }
                    // Progress code 103 goes to the raw callback on this background thread before
                    // unzipping starts.
                    callback.onProgress(103, null)
                    // The result arrives only through the UnzipListener below; nothing else is
                    // dispatched after this call.
                    ZipUtils.unzip(appletPath, mainAppDirPath, Md5Utils.md5("miniprogram" + appId),
                        null, null, object : UnzipListener {
                            override fun onFailure(error: String) {
                                FLog.d("FinAppSyncManager", "onFailure : $error")
                                // On failure no record is saved, so the next sync finds no match
                                // and unzips again.
                                resultCallback.dispatchResult(
                                    false,
                                    13004,
                                    activity.getString(R.string.fin_applet_unzip_failed)
                                )
                            }

                            override fun onSuccess() {
                                FLog.d("FinAppSyncManager", "onSuccess")
                                // Sends 104 with the archive size in bytes as a string; appletPath
                                // is non-null here because of the blank check at 155.
                                callback.onProgress(104, File(appletPath!!).length().toString())
                                resultCallback.dispatchResult(true, null, null)
                                // The record, with subpackagesLoad false, is written only after a
                                // successful unzip.
                                saveUnzippedInfo(
                                    activity, appId, appType, appVersion, appMd5, appFtpkgSha256,
                                    finAppStoreName, frameworkVersion, false
                                )
                            }
                        })
                }
            }
        }
    }

    /**
     * Returns true when no stored record exists, and false only when the stored record matches on
     * version, type, a hash and load mode.
     */
    private fun needsUpdate(
        context: Context,
        appId: String,
        appType: String,
        newAppVersion: String,
        newAppMd5: String,
        newAppFtpkgSha256: String,
        finAppStoreName: String,
        frameworkVersion: String,
        subpackagesLoad: Boolean
    ): Boolean {
        var appUpdated = true
        val appInfo = StorageUtil.getUnzippedInfo(context, finAppStoreName, frameworkVersion, appId)
        if (appInfo != null) {
            val oldAppFtpkgSha256 = appInfo.appFtpkgSha256
            // If both hashes are empty the result is false, so the MD5 must match. For example,
            // MD5s "a" and "b" with both SHA-256 values "x" still count as a match.
            val compareSha256 = if (oldAppFtpkgSha256.isNullOrEmpty() && newAppFtpkgSha256.isNullOrEmpty()) {
                false
            } else {
                oldAppFtpkgSha256 == newAppFtpkgSha256
            }
            // Version, type and load mode must all be equal; it is enough for either the MD5 or
            // the SHA-256 to match.
            if (appInfo.appVersion == newAppVersion
                && appInfo.appType == appType
                && (appInfo.appMd5 == newAppMd5 || compareSha256)
                && appInfo.isSubpackagesLoad == subpackagesLoad
            ) {
                appUpdated = false
            }
        }
        return appUpdated
    }

    companion object {
        /**
         * Stores a per-package stream-load record keyed by store, appId and package name, with no
         * framework version, and with its final flag set to true.
         */
        fun saveStreamLoadInfo(
            context: Context,
            appId: String,
            appType: String,
            appVersion: String,
            packageName: String,
            packageMd5: String,
            packageFtpkgSha256: String,
            finAppStoreName: String
        ) {
            StorageUtil.saveStreamLoadUnzippedInfo(
                context, finAppStoreName, appId, packageName,
                FinAppStreamLoadUnzippedInfo(
                    appId, packageName, appType, appVersion, packageMd5, packageFtpkgSha256, true
                )
            )
        }

        /**
         * Writes the record that needsUpdate reads back, keyed the same way: store, framework
         * version and appId.
         */
        fun saveUnzippedInfo(
            context: Context,
            appId: String,
            appType: String,
            appVersion: String,
            appMd5: String,
            appFtpkgSha256: String,
            finAppStoreName: String,
            frameworkVersion: String,
            subpackagesLoad: Boolean
        ) {
            StorageUtil.saveUnzippedInfo(
                context,
                finAppStoreName,
                frameworkVersion,
                appId,
                FinAppUnzippedInfo(
                    appId,
                    appType,
                    appVersion,
                    appMd5,
                    appFtpkgSha256,
                    subpackagesLoad
                )
            )
        }
    }
}
