/*
 * Downloads an APK from a URL ending in ".apk" into the directory given by ConfigCenter.apkDir(),
 * shows an optional progress notification, and opens the system installer once install permission
 * is granted. startDownloadOrInstall is the entry point. It derives the file key, path,
 * notification id and FileProvider authority, then installs an existing file, starts a download,
 * or only logs while a download is running. The download callbacks update statusMap and the
 * notification, and on success they call installIfPermitted. On Android O and later, that method
 * waits for the user to grant install permission through a dialog and ConfigCenter's result
 * LiveData before the installer opens. statusMap lives in the companion object, so every instance
 * working on the same URL reads and writes the same status entry.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.framework.ObjectToFileMapper
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import app.permission.PermissionDialog
import java.io.File
import app.log.Logger2
import app.cache.CacheManager
import app.http.Observer as RequestCallback
import app.http.CacheRequest
import app.http.CacheTarget
import app.util.StringResources
import app.util.ToastUtils2

/**
 *
 * Detail： APK 下载安装（附带通知栏）
 */
class ApkDownloadInstaller(
    private val activity: Activity, private val downloadUrl: String,
    private val showNotification: Boolean = true, private val isDownloadOnly: Boolean = false,
    private val listener: Listener?
) {

    /**
     * statusMap is process-wide and keyed by the value from ConfigCenter.downloadCacheKey. A
     * second installer created for the same URL sees the first one's DOWNLOADING or
     * PENDING_INSTALL state.
     */
    companion object {

        /** 下载状态 key 为 fileKey，value 为状态码 */
        var statusMap = ArrayMap<String, Int>()
    }

    /**
     * These codes are stored in statusMap. NOT_DOWNLOADED is also written back after the installer
     * is launched, so the entry no longer reads as pending.
     */
    enum class UpdateStatus(val code: Int) {
        NOT_DOWNLOADED(0),
        DOWNLOADING(1),
        /** 异常 */
        FAILED(-1),
        PENDING_INSTALL(2);

        companion object
    }

    private val tag = "ApkDownloadInstaller"

    /**
     * notificationManager, builder and notification are assigned only in initNotification when
     * showNotification is true. Every use of the lateinit builder is guarded by that flag, because
     * reading it unassigned would throw.
     */
    private var notificationManager: NotificationManager? = null
    private lateinit var builder: NotificationCompat.Builder
    private lateinit var notification: Notification
    /** hashCode */
    private var notificationId: Int = 0
    /** 唯一标识 */
    private var fileKey = ""
    /**
     * Set to the package name plus ".fileprovider". FileProvider.getUriForFile needs it to match
     * the authority of a declared provider.
     */
    private var authority = ""

    private val mimeType = "application/vnd.android.package-archive"

    /** APK 地址 */
    var apkPath = ""

    /**
     *  初始化下载进度通知
     */
    private fun initNotification(channelId: String) {
        // Returning here leaves builder unassigned, which is why later callers check
        // showNotification first.
        if (!showNotification) {
            Logger2.info(tag, "不显示通知")
            return
        }
        Logger2.info(tag, "初始化通知")
        notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. The channel id and its visible name are
        // both the fileKey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        // The determinate bar starts at 0 of 100. Ongoing keeps the user from swiping the
        // notification away during the download, and auto-cancel removes it when tapped.
        builder = NotificationCompat.Builder(activity, channelId).apply {
            setContentTitle(StringResources.getString(R.string.hmas_downloading))
            setSmallIcon(R.mipmap.appicon)
            setDefaults(Notification.DEFAULT_LIGHTS)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setAutoCancel(true)
            setOngoing(true)
            setContentText("${StringResources.getString(R.string.hmas_download_progress)} ")
            setChannelId(channelId)
            setProgress(100, 0, false)
        }
        // The notification is only built here. It is first posted by updateNotificationProgress or
        // onError.
        notification = builder.build()
    }

    private fun startDownload(downloadUrl: String, fileDir: String, fileName: String) {
        // Marking DOWNLOADING before the request makes a repeat call during the download take the
        // "downloading" branch instead of starting a second download.
        statusMap[fileKey] = UpdateStatus.DOWNLOADING.code
        ToastUtils2.showToast(R.string.hmas_download_start_notification_message)
        // The request goes through Repository.Network. savePath and saveName equal the dir and
        // fileName used to build apkPath, so the installer later reads the same file.
        CacheManager.execute(
            CacheRequest(downloadUrl, type = HttpRequestType.DOWNLOAD),
            CacheTarget(File::class.java, ObjectToFileMapper(), observer = object : RequestCallback<File> {
                // Status must become PENDING_INSTALL first, because on O and later with permission
                // installIfPermitted only opens the installer when the entry holds that code.
                override fun onNext(result: File) {
                    Logger2.debug("ConfigCenter", "downloadWithUrl -- onNext")
                    statusMap[fileKey] = UpdateStatus.PENDING_INSTALL.code
                    installIfPermitted()
                }

                // FAILED lets the next startDownloadOrInstall retry, since notDownload counts
                // FAILED as not downloaded. The throwable is only logged and is not passed to the
                // listener.
                override fun onError(e: Throwable) {
                    Logger2.debug("ConfigCenter", "downloadWithUrl -- onError： $e")
                    statusMap[fileKey] = UpdateStatus.FAILED.code
                    listener?.downloadException()
                    // 未显示通知时 builder 未初始化
                    if (!showNotification) return
                    builder.setContentTitle(StringResources.getString(R.string.hmas_update_error))
                    builder.setContentText(StringResources.getString(R.string.hmas_download_failed))
                    notification = builder.build()
                    // notificationManager is non-null here, because showNotification being true
                    // means initNotification assigned it.
                    notificationManager!!.notify(notificationId, notification)
                }

                // Every progress tick goes to the listener and rebuilds the notification.
                override fun onProgress(progress: Int) {
                    super.onProgress(progress)
                    Logger2.info(tag, "下载进度: $progress%")
                    listener?.onDownloadProgress(progress)
                    updateNotificationProgress(progress)
                }

                override fun onComplete() {
                    Logger2.debug("ConfigCenter", "downloadWithUrl -- onComplete")
                }

                override fun onSubscribe() {
                    Logger2.debug("ConfigCenter", "downloadWithUrl -- onSubscribe")
                }
            }, savePath = fileDir, saveName = fileName),
            Repository.Network
        )
    }

    /**
     * 1. 下载
     * 2. 判断是否下载正常
     * 3. 已下载正常 -> 检测安装权限 -> 跳转安装页面
     */
    fun startDownloadOrInstall() {
        // Only non-blank URLs ending in ".apk" are accepted. A URL with a query after ".apk" fails
        // endsWith, and the call then does nothing, with no listener callback.
        val downloadUrl = if (!this.downloadUrl.isBlank() && this.downloadUrl.endsWith(".apk")) {
            this.downloadUrl
        } else {
           null
        }
        downloadUrl?.let { url ->
            val dir = ConfigCenter.apkDir()
            // The file name, notification id and statusMap entry all derive from this key, so they
            // all follow the URL.
            fileKey = ConfigCenter.downloadCacheKey(url)
            val fileName = "$fileKey.apk"
            notificationId = fileKey.hashCode()
            apkPath = "$dir/$fileName"
            authority = BaseApplication.getInstance().packageName + ".fileprovider"

            val file = File(dir, fileName)
            // The presence of the file alone decides that it is complete. It is installed without
            // downloading again.
            if (file.exists()) {
                Logger2.info(tag, "Apk已下载。存储地址为：$apkPath")
                statusMap[fileKey] = UpdateStatus.PENDING_INSTALL.code

                installIfPermitted()
            } else {
                // notDownload is true when the status is missing, 0 or -1. For example, after
                // onError stores -1, the first test is false and the second is true, so the
                // download restarts.
                val notDownload = statusMap[fileKey].let { status ->
                    status == null || status == UpdateStatus.NOT_DOWNLOADED.code
                } || statusMap[fileKey]?.let { status ->
                    status == UpdateStatus.FAILED.code
                } == true
                if (notDownload) {
                    initNotification(fileKey)
                    startDownload(url, dir, fileName)
                } else if (statusMap[fileKey].let { status ->
                        status == null || status == UpdateStatus.DOWNLOADING.code
                    }) {
                    Logger2.info(tag, "Apk正在下载")
                } else if (statusMap[fileKey]?.let { status ->
                        status == UpdateStatus.PENDING_INSTALL.code
                    } == true) {
                    listener?.onDownloadProgress(100)
                    if (!isDownloadOnly) {
                        // installIfPermitted may show a dialog and start activities, so it is
                        // posted to the UI thread.
                        activity.runOnUiThread {
                            statusMap[fileKey] = UpdateStatus.PENDING_INSTALL.code
                            installIfPermitted()
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载安装监听
     */
    interface Listener {
        /**
         * 跳转至安装页面
         */
        fun onInstallStarted() {}

        /**
         * 下载进度
         */
        fun onDownloadProgress(progress: Int) {}

        /**
         * 下载异常
         */
        fun downloadException(e: Exception? = null) {}
    }

    private fun updateNotificationProgress(progress: Int) {
        // 未显示通知时 builder 未初始化
        if (!showNotification) return
        builder.setProgress(100, progress, false)
        builder.setContentText("${StringResources.getString(R.string.hmas_download_progress)} 「$progress%」")
        notification = builder.build()
        if (progress == 100) {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(
                    FileProvider.getUriForFile(activity, authority, File(apkPath)), mimeType
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.setDataAndType(Uri.parse("file://${File(apkPath)}"), mimeType)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // 点击通知跳转安装
            notification.contentIntent = PendingIntent.getActivity(
                activity, 0, intent, PendingIntent.FLAG_IMMUTABLE
            )

        }
        // Posting under the same id replaces the earlier notification instead of adding a new one.
        notificationManager?.notify(notificationId, notification)
    }

    @Suppress("KotlinConstantConditions")
    private fun installIfPermitted() {
        // In download-only mode the status stays PENDING_INSTALL, and no installer or permission
        // request is shown.
        if (isDownloadOnly) {
            Logger2.info(tag, "仅下载")
            return
        }
        // From O onward, installing from unknown sources needs a per-app permission, checked by
        // canRequestPackageInstalls. Earlier versions open the installer directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasInstallPermission = activity.packageManager.canRequestPackageInstalls()
            val downloadStatus = statusMap[fileKey]
            if (hasInstallPermission) {
                Logger2.info(tag, "有安装权限 downloadStatus: $downloadStatus")
                if (downloadStatus != null && downloadStatus == UpdateStatus.PENDING_INSTALL.code) {
                    openApkInstaller()
                    statusMap[fileKey] = UpdateStatus.NOT_DOWNLOADED.code
                }
            } else {
                Logger2.info(tag, "申请安装权限")
                val unknownAppSourcesIntent =
                    Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                unknownAppSourcesIntent.data = Uri.parse("package:" + activity.packageName)
                // The observer is registered before the dialog and removes itself after the first
                // value, whether true or false. If the LiveData already holds a value,
                // observeForever delivers it at once.
                ConfigCenter.getResultLiveData().observeForever(object : Observer<Boolean> {
                    override fun onChanged(t: Boolean?) {
                        if (t == true) {
                            openApkInstaller()
                            statusMap[fileKey] = UpdateStatus.NOT_DOWNLOADED.code
                        }
                        ConfigCenter.getResultLiveData().removeObserver(this)
                    }
                })
                // Cancel only shows a toast, and the observer stays registered until the LiveData
                // emits. Confirm opens the unknown-sources settings page for this package.
                PermissionDialog.showApplyDialog(activity,
                    StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_permission_apply),
                    StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_apply_install_permissions_tip),
                    3f, "",
                    object : PermissionDialog.PermissionDialogCallback {
                        override fun cancel() {
                            ToastUtils2.showToast(R.string.hmas_no_permission_to_install)
                        }
                        override fun confirm() {
                            activity.startActivityForResult(unknownAppSourcesIntent, 10008)
                        }
                    })
            }
        } else {
            Logger2.info(tag, "开始安装")
            openApkInstaller()
            statusMap[fileKey] = UpdateStatus.NOT_DOWNLOADED.code
        }
    }

    /**
     * 跳转至安装页面
     */
    private fun openApkInstaller() {
        // A missing file only produces a log entry, and onInstallStarted is not called.
        val file = File(apkPath)
        if (!file.exists()) {
            Logger2.error(tag, "Apk文件不存在")
            return
        }
        Logger2.info(tag, "跳转到安装 APK 的页面")
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(
                FileProvider.getUriForFile(activity, authority, file), mimeType
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.parse("file://$file"), mimeType)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // This fires once the installer activity is requested, not when installation finishes.
        listener?.onInstallStarted()
    }
}
