/*
 * Ends an applet launch that failed. It picks a title for the error, then either shows a blocking
 * alert whose confirm button finishes the applet, or turns the loading page into its failure
 * layout with a reload button. In both cases it reports the failure to the runtime, the main
 * process and the event recorder. The on-screen work runs on the UI thread and is skipped once the
 * activity is finishing or destroyed. A start request left pending on the runtime is then posted,
 * and queued messages of an AppHost are cleared.
 */
package com.syvonix.lib.applet.main.state2

import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.toFinApplet
import com.syvonix.lib.applet.lifecycle.LifecycleObserver
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.framework.FrameworkInstaller
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.StorageUtil

internal class FailureState(
        host: Host,
        private val error: Error,
        private val alert: Boolean
) : AbsFinAppletState(host) {

    /**
     * Set only while an alert is shown; its onDestroy dismisses the dialog through onDestroy2 when
     * the host is destroyed.
     */
    private var lifecycleObserver: LifecycleObserver? = null
    private var dialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Title and message of the current dialog, compared in showDialog to decide whether the
     * existing dialog can be shown again unchanged.
     */
    private var title: String? = null
    private var message: String? = null

    override fun onCreate2() {
        super.onCreate2()

        // A finishing or destroyed activity gets no UI, no failure report and no pending-start
        // dispatch, since this return leaves the whole method.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        activity.runOnUiThread {
            // Checked again because the activity can finish between posting this block and its run
            // on the UI thread.
            if (activity.isDestroyed || activity.isFinishing) {
                return@runOnUiThread
            }

            // Title order: the localized title for codes 12023 and 12024, then the error's own
            // title, then the ApiError title for the code, then an empty string, all passed
            // through defaultIfEmpty.
            val title = getErrorTitle(error.errCode)
                ?: error.title.defaultIfEmptyProvided {
                    ApiError.getTitleError(error.errCode)?.title ?: ""
                }.defaultIfEmpty()
            val errMessage = error.message.defaultIfEmpty()
            if (alert) {
                showDialog(title, "$errMessage(${error.errCode})")
            } else {
                val page = loadingPage

                if (page != null) {

                    page.loadingLayout.visibility = View.GONE
                    capsuleView?.updateButtons(showHome = false, showMore = true)
                    // When the title equals the message, an empty title is passed so the same text
                    // does not appear twice; e.g. title and message both "Timeout" with code 5
                    // show only "Timeout(5)".
                    if (title != errMessage) {
                        page.onLoadingFailure(title, "$errMessage(${error.errCode})")
                    } else {
                        page.onLoadingFailure("", "$errMessage(${error.errCode})")
                    }
                    page.failureLayout.visibility = View.VISIBLE

                    val failedNavigationBar = page.failedNavigationBar
                    val btnFailReload = page.failureLayout.findViewById<TextView>(R.id.btnFailReload)
                    failedNavigationBar.visibility = View.VISIBLE
                    failedNavigationBar.setTitle(finAppInfo.appTitle)

                    // Reload first deletes the cached files for error codes that call for it, so
                    // the reloaded applet fetches them again.
                    btnFailReload?.setOnClickListener {
                        clearPartAppletCache()
                        host.reloadApplet()
                    }
                }
            }

            // Runs in both the alert and the inline case, but only if the activity is still alive
            // when this block runs.
            notifyAppFailure(error.errCode, error.message.defaultIfEmpty())
        }

        // Dispatch a start request that was queued while the applet was loading
        val app = hostRuntime.getAppletRepository().getApplet(finAppInfo.appId, finAppInfo.appType)
        if (app != null && hostRuntime.hasPendingStart()) {
            eventQueue.postAppletStart(app, hostRuntime.getPendingStartParams())
            hostRuntime.setPendingStart(false)
        }

        (host as? AppHost)?.clearPendingMessages()
    }

    override fun onDestroy2() {
        super.onDestroy2()
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Does nothing unless Error.shouldClearDiskCacheWithErrorCode accepts the error. Otherwise it
     * deletes the unpacked applet directory outside the framework, the downloaded archive, and the
     * mini-app directory under the resolved framework version. It also removes the icon and
     * thumbnail from both image caches and finally drops the applet's stored info.
     */
    fun clearPartAppletCache() {
        if (!Error.shouldClearDiskCacheWithErrorCode(error)) {
            return
        }
        val application = host.activity.application
        val minApp = finAppInfo.toFinApplet()
        val appletInfoStore = StoreManager.getInstance(application, false).appletStore
        val appId = minApp.id
        val storeName = minApp.finStoreName.nullToEmpty()
        // Selects which framework-versioned mini-app directory is removed further down.
        val frameworkVersion = FrameworkInstaller.resolveFrameworkVersion(minApp, application, storeName)
        val appletDir = StorageUtil.getAppletDirWithoutFramework(application, storeName, appId)
        FLog.d("FailureState", "clearPartAppletCache appletDirWithoutFramework:${appletDir.absolutePath}")
        FileUtils.delete(appletDir.absolutePath)
        val zipFile = StorageUtil.getAppArchive(application, storeName, appId)
        FLog.d("FailureState", "clearPartAppletCache appArchive:${zipFile.absolutePath}")
        FileUtils.delete(zipFile.absolutePath)
        val frameworkDir = StorageUtil.getMiniAppDir(application, storeName, frameworkVersion, appId)
        val frameworkPath = frameworkDir.absolutePath
        FLog.d("FailureState", "clearPartAppletCache appPath:${frameworkPath}")
        FileUtils.delete(frameworkPath)
        val imageLoader = ImageLoader.get(application)
        // Icon and thumbnail entries without text are skipped, so no cache lookup is made for
        // them.
        if (minApp.icon.hasText()) {
            val iconFile = imageLoader.getDiskCacheFile(minApp.icon)
            imageLoader.removeMemoryCache(minApp.icon)
            FileUtils.delete(iconFile)
        }
        if (minApp.thumbnail.hasText()) {
            val thumbnailFile = imageLoader.getDiskCacheFile(minApp.thumbnail)
            imageLoader.removeMemoryCache(minApp.thumbnail)
            FileUtils.delete(thumbnailFile)
        }
        appletInfoStore.remove(appId)
    }

    private fun subscribeLifecycle() {
        // Removes any earlier observer first, so repeated showDialog calls never leave more than
        // one registered.
        unsubscribeLifecycle()
        lifecycleObserver = object : LifecycleObserverAdapter() {
            override fun onDestroy() {
                onDestroy2()
            }
        }
        host.lifecycleRegistry.addObserver(lifecycleObserver!!)
    }

    private fun unsubscribeLifecycle() {
        lifecycleObserver?.let { host.lifecycleRegistry.removeObserver(it) }
        lifecycleObserver = null
    }

    /**
     * Reuses the existing dialog when title and message match; otherwise the old one is dismissed
     * and a new non-cancelable dialog is built. Its confirm button finishes the applet, and its
     * dismissal unregisters the lifecycle observer.
     */
    private fun showDialog(title: String, message: String) {
        subscribeLifecycle()

        fun createDialog() {
            this.title = title
            this.message = message
            dialog = androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.fin_applet_confirm) { _, _ ->
                        host.finishApplet()
                    }
                    .setCancelable(false)
                    .setOnDismissListener {
                        unsubscribeLifecycle()
                    }
                    .create()
        }

        if (dialog == null) {
            createDialog()
        } else if (this.title != title || this.message != message) {
            dialog?.dismiss()
            createDialog()
        }

        dialog?.show()
    }

    private fun notifyAppFailure(errCode: Int, message: String?) {
        // Reports the failure to the runtime asynchronously, then to the main process with false
        // as the first argument, then to the event recorder.
        hostRuntime.onFinAppletEvent("failure", isSync = false)

        host.callMainProcess("onAppFailure") {
            it.onAppFailure(
                    false,
                    finAppInfo.appId,
                    errCode,
                    message
            )
        }
        recordEvent(message)
    }

    /**
     * Null text fields are recorded as empty strings, with the current time as the failure
     * timestamp.
     */
    private fun recordEvent(message: String?) {
        eventRecorder.recordAppletStartFail(
            finAppInfo.appId.nullToEmpty(),
            finAppInfo.appVersion.nullToEmpty(),
            finAppInfo.sequence,
                finAppInfo.isGrayVersion,
            finAppInfo.frameworkVersion.nullToEmpty(),
            finAppInfo.groupId.nullToEmpty(),
            finAppInfo.finStoreConfig.apiServer,
            message.nullToEmpty(),
                System.currentTimeMillis(),
                finAppInfo.from)
    }

    /**
     * Only codes 12023 and 12024 have a dedicated title; null makes onCreate2 fall back to the
     * error's own title.
     */
    private fun getErrorTitle(errCode: Int): String? {
        return when (errCode) {
            12023 -> activity.getString(R.string.fin_applet_error_code_download_framework_file_failed_title)
            12024 -> activity.getString(R.string.fin_applet_error_code_download_applet_file_failed_title)
            else -> null
        }
    }
}
