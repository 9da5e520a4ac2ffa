/*
 * Decides, for the applet in the host's appInfo, whether to open it from its locally stored record
 * or to start a download through the controller's presenter. Every load, retry, fallback and
 * per-type entry point ends in one of two paths, loadNormalApplet or loadCryptOrDirectApplet. Both
 * look up the local record and copy its framework fields into the shared appInfo. They then
 * consult isCacheStale and shouldReloadPackages before choosing a download or openApplet.
 * releaseHost tears down the host and hides the controller's navigation and view.
 */
package com.syvonix.lib.applet.main.load

import android.app.Activity

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.AppletInfoFetcher.AppletTypeFilter
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.utils.StorageUtil

class AppletLoader(
    private val activity: Activity,
    private val host: Host,
    private val finAppletEventCallback: EventListener
) : AppletLoadListener, IFinAppletLoadEntry {

    /**
     * appInfo is captured once at construction, while controller, repository and presenter are
     * getters that read through host on every use, so they follow whatever controller the host
     * holds at call time.
     */
    private val appInfo = host.finAppInfo
    private val controller get() = host.controller
    private val repository get() = controller.repository
    private val presenter get() = controller.presenter

    private fun loadCryptApplet() {
        // Only the crypt route clears this appId's cache before the lookup; onCryptDirect reaches
        // loadCryptOrDirectApplet without this step.
        AppletCacheUtils.clearCache(appInfo.appId)
        loadCryptOrDirectApplet(true)
    }

    private fun loadNormalApplet() {
        AppletCacheUtils.clearCache(appInfo.appId)
        repository.findLocalApplet(appInfo.appId, appInfo.appType).let { applet ->
            applet?.let {
                // Copied before the checks below because shouldReloadPackages passes
                // info.frameworkVersion to StorageUtil.getUnzippedInfo.
                appInfo.frameworkVersion = it.frameworkVersion
                appInfo.frameworkInfo = it.frameworkInfo
            }

            // A download starts if there is no local record, the record is stale, or its package
            // files are gone; otherwise the applet opens from the cache.
            if (applet == null || isCacheStale(applet, appInfo) || shouldReloadPackages(applet, appInfo)) {
                FLog.d(TAG, "loadNormalDownloadApplet, load without cache")
                presenter.startNormalDownload(finAppletEventCallback)
            } else {
                FLog.d(TAG, "loadNormalDownloadApplet, load with cache")
                val packageManager = host.runtime.packageManager
                // A cached record whose package files are missing from disk marks the whole cache
                // invalid here, yet the applet still opens from that cache below.
                if (applet.packages.isNullOrEmpty()) {
                    if (applet.ftpkgUrl.hasText() && !packageManager.getStreamLoadDir().exists()) {
                        AppletCacheUtils.clearAllCaches()
                        AppletCacheUtils.setCacheInvalid(appInfo.appId, true)
                    }
                } else if (applet.packages!![0].ftpkgUrl.hasText()) {
                    // Stricter than shouldReloadPackages: here one missing final file is enough,
                    // with temp files ignored. For three packages where one has only its temp
                    // file, no reload happens, yet all caches are cleared and marked invalid.
                    if (applet.packages!!.any {
                            !packageManager.getPackageFile(it.name).exists()
                        }) {
                        AppletCacheUtils.clearAllCaches()
                        AppletCacheUtils.setCacheInvalid(appInfo.appId, true)
                    }
                }
                openApplet(applet, appInfo)
            }
        }
    }

    override fun onNormalLoad() {
        loadNormalApplet()
    }

    override fun onCryptLoad() {
        loadCryptApplet()
    }

    /**
     * A package list whose first entry has an ftpkgUrl reloads only when every package lacks both
     * its final and temp file. Without packages, a reload happens when the stream load directory
     * is missing, or for offline web when the unzipped record differs.
     */
    private fun shouldReloadPackages(applet: FinApplet, info: FinAppInfo): Boolean {
        var shouldReload = false
        val packageManager = host.runtime.packageManager
        if (applet.packages?.isNotEmpty() == true) {
            if (applet.packages!![0].ftpkgUrl.hasText()) {
                // all() means a single file present in either location blocks the reload.
                if (applet.packages!!.all {
                        val targetFile = packageManager.getPackageFile(it.name)
                        val targetFile2 = packageManager.getTempPackageFile(it.name)
                        !targetFile.exists() && !targetFile2.exists()
                    }) {
                    shouldReload = true
                }
            }
        } else {
            if (applet.ftpkgUrl.hasText() && !packageManager.getStreamLoadDir().exists()) {
                shouldReload = true
            } else if (applet.isOfflineWeb) {
                val appletInfo = StorageUtil.getUnzippedInfo(
                    activity, info.finStoreConfig.storeName,
                    info.frameworkVersion, info.appId
                )
                // With no unzipped record stored, nothing is compared and no reload is forced.
                if (appletInfo != null) {
                    // A change in either the type or the ftpkg SHA-256 forces a reload of the
                    // unzipped copy.
                    if (appletInfo.appType != applet.appletType || appletInfo.appFtpkgSha256 != applet.ftpkgSha256) {
                        shouldReload = true
                    }
                }
            }
        }
        return shouldReload
    }

    private fun openApplet(applet: FinApplet, info: FinAppInfo) {
        // A filtered project type fails with code 11013 and a message naming projectType, and
        // returns before the initialized flag is set.
        if (AppletTypeFilter.isFilteredType(host.isComponent, info._componentAllowLoadApplet, applet)) {
            val content = activity.getString(R.string.fat_incorrect_project_type, applet.projectType)
            presenter.enterFailure(Error(11013, "", content), false)
            return
        }

        FinAppProcessClient.appletLoadingCallback?.let { callback ->
            val finAppInfo = applet.toFinAppInfo()
            if (callback.shouldShowCustomContent(finAppInfo)) {
                // runOnUiThread puts the custom-content view work on the UI thread whichever
                // thread openApplet runs on.
                activity.runOnUiThread(Runnable {
                    callback.showCustomContent(
                        finAppInfo,
                        activity,
                        FinAppProcessClient.AppletCustomContentHandler()
                    )
                })
            }
        }

        // Within this class, only this cache path sets the flag; the download branches do not
        // touch it.
        controller.setInitialized(true)
        presenter.startHasCacheLaunch(applet, finAppletEventCallback)
    }

    override fun releaseHost() {
        host.release()
        // For an AppHost, the capsule's close button is shown unless isTransitionCloseButtonHidden
        // is true.
        host.run {
            if (this is AppHost) {
                this.capsuleView2.updateNavigation(false, !this.isTransitionCloseButtonHidden)
            }
        }
        controller.updateNavigation(false, false)
        controller.setVisible(false)
    }

    /**
     * isCrypt only selects which download starts; the cached branch opens the record without the
     * package-file checks that loadNormalApplet runs.
     */
    private fun loadCryptOrDirectApplet(isCrypt: Boolean) {
        repository.findLocalApplet(appInfo.appId, appInfo.appType).let { applet ->
            applet?.let {
                appInfo.frameworkVersion = it.frameworkVersion
                appInfo.frameworkInfo = it.frameworkInfo
            }
            if (applet == null || isCacheStale(applet, appInfo) || shouldReloadPackages(applet, appInfo)) {
                FLog.d(TAG, "loadCryptOrDirectDownloadApplet, crypt:$isCrypt, load without cache")
                if (isCrypt) {
                    presenter.startCryptDownload(finAppletEventCallback)
                } else {
                    presenter.startDirectDownload(finAppletEventCallback)
                }
            } else {
                FLog.d(TAG, "loadCryptOrDirectDownloadApplet, crypt:$isCrypt, load whit cache")
                openApplet(applet, appInfo)
            }
        }
    }

    /**
     * Force update always wins, and local-interface applets are never stale. Temporary,
     * remote-debug and review builds compare sequence; for example, info 5 against record 4 is
     * stale. Trial and development builds compare codeId. Any other type, release included, is
     * never stale by this test.
     */
    private fun isCacheStale(applet: FinApplet, info: FinAppInfo): Boolean {
        return when {
            info.isForceUpdate -> true
            info.isLocalInterfaceApplet -> false
            (info.appType == FinAppletType.TEMPORARY.value ||
                info.appType == FinAppletType.REMOTE_DEBUG.value ||
                info.appType == FinAppletType.REVIEW.value)
                && info.sequence != applet.sequence -> true
            (info.appType == FinAppletType.TRIAL.value ||
                info.appType == FinAppletType.DEVELOPMENT.value)
                && info.codeId != applet.codeId -> true
            else -> false
        }
    }

    override fun onCryptReload() {
        loadCryptApplet()
    }

    override fun onRelease() {
        releaseHost()
    }

    override fun onNormalRetry() {
        loadNormalApplet()
    }

    override fun onCryptDirect() {
        // Crypt download when the app came from the manager or the host is a component, otherwise
        // direct download.
        loadCryptOrDirectApplet(appInfo.isFromManager || host.isComponent)
    }

    override fun onNormalFallback() {
        loadNormalApplet()
    }

    override fun onCryptFallback() {
        loadCryptApplet()
    }

    // Each kind of applet by the load it takes: local ones from their own package (direct),
    // local-interface ones through the store interface (crypt), every store build normally.
    override fun loadLocalAssetsApplet() = onCryptDirect()

    override fun loadLocalApplet() = onCryptDirect()

    override fun loadLocalInterfaceApplet() = onCryptLoad()

    override fun loadRemoteDebugApplet() = onNormalLoad()

    override fun loadReviewApplet() = onNormalLoad()

    override fun loadDevelopmentApplet() = onNormalLoad()

    override fun loadTrialApplet() = onNormalLoad()

    override fun loadReleaseApplet() = onNormalLoad()

    override fun loadTemporaryApplet() = onNormalLoad()

    companion object {
        private const val TAG = "FinAppletLoadEntry"
    }
}
