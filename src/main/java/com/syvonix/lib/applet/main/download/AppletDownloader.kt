/*
 * Prepares an applet for launch by keeping its domain certificates in sync and loading the right
 * code package for the requested start page. Certificates live in a per-applet store.
 * fetchDomainCrts sends the stored set to the server, writes the returned changes back, and then
 * calls syncDomainCrts. clearDomainCrts empties the store and also ends with syncDomainCrts, so
 * the host always gets a normalized, decoded copy after the store changes. loadPackage picks a sub
 * package by page, loads the main package first when the sub package depends on it, and reports
 * through a single FinCallback.
 */
package com.syvonix.lib.applet.main.download

import android.app.Application
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.AppletInfoFetcher
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.cache.AppletCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.pageName
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.framework.FrameworkManager
import com.syvonix.lib.applet.modules.log.FLog
import retrofit2.Call
import retrofit2.Callback as Callback2
import retrofit2.Response
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.DomainCrtListResp
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.ValidateDomainCrtValue
import com.syvonix.lib.applet.utils.CoreUtil
import com.syvonix.lib.applet.utils.Md5Utils
import java.io.File

/**
 * Loading, error and launch UI are handed to hostRuntime and host, which this class only calls.
 */
internal abstract class AppletDownloader(
    host: Host,
    val finAppletEventCallback: EventListener
) : AbsFinAppletState(host) {

    companion object {
        private const val TAG = "DownloadState"
    }

    /**
     * Lazy, so the activity is only read when one of the managers below is first built.
     */
    private val application: Application by lazy {
        activity.application
    }

    /**
     * Built once on first access, with the config values current at that moment.
     */
    internal val finAppInfoManager: AppletInfoFetcher by lazy {
        AppletInfoFetcher(application, finAppConfig, finStoreConfig)
    }

    internal val frameworkManager: FrameworkManager by lazy {
        FrameworkManager(application, finAppConfig, finAppletEventCallback)
    }

    /**
     * Re-read through storageManager on every access rather than cached.
     */
    val dataManager: AppletCache
        get() = storageManager.appletStore

    /**
     * Pushes every stored certificate for the app to the host. If the store returns null, an empty
     * list is pushed.
     */
    private fun syncDomainCrts(appId: String) {
        val rsa = CoreUtil.rsa
        val domainCrts = storageManager.getOrganStore(appId).getAll()?.map {
            // Works on a deep copy, so the host gets normalized values while the stored rows keep
            // their original domain and crt text.
            val domainCrt = it.deepCopy()
            domainCrt.domain = domainCrt.domain.orEmpty()
                .removePrefix("http://")
                .removePrefix("https://")
                .substringBefore("/")
                .substringBefore(":")
                .substringBefore("：")
            val crt = domainCrt.crt.orEmpty()
            // Fall back to SM decoding when the default decoding yields nothing
            domainCrt.crt = rsa.decodeKey(crt).let { crt1 ->
                if (crt1.isNullOrBlank()) {
                    rsa.decodeKeyBySM(crt)
                } else {
                    crt1
                }
            }
            domainCrt
        } ?: listOf<DomainCrt>()
        FLog.d(TAG, "syncDomainCrts \r\n $domainCrts")
        host.updateDomainCrts(appId, domainCrts)
    }

    /**
     * Looks up the singleton on every access, keyed by the activity's application.
     */
    val storageManager: StoreManager
        get() = StoreManager.getInstance(activity.application)

    /**
     * 应用了小程序自定义信息，如自定义名称、自定义头像
     */
    fun applyCustomInfo(applet: FinApplet) {
        val customAppAvatar = finAppInfo.customAppAvatar
        if (customAppAvatar.hasText()) {
            applet.icon = customAppAvatar
        }
        val customAppTitle = finAppInfo.customAppTitle
        if (customAppTitle.hasText()) {
            applet.name = customAppTitle
        }
        // Runs after the overrides, so the recorded entry carries the custom icon and name when
        // they were set.
        dataManager.updateLastUsed(applet)

        // Only applets whose type is exactly "release" are added to the per-user usage record.
        if (applet.appletType == "release") {
            storageManager.usedAppletStore.recordUsage(
                applet,
                finAppConfig.userId
            )
        }
    }

    /**
     * The steps in the block run through reloadAndRun with this finAppInfo. The custom content
     * appears only when the flag is set, a loading callback is registered and that callback
     * accepts this applet.
     */
    fun openApplet(finAppInfo: FinAppInfo, showLoadingAnimation: Boolean) {
        reloadAndRun(finAppInfo) {
            hostRuntime.showLoading(useSplash = false, useDialog = false)
            if (showLoadingAnimation) {
                FinAppProcessClient.appletLoadingCallback?.let {
                    if (it.shouldShowCustomContent(finAppInfo)) {
                        // Posted to the UI thread because the custom content is shown on the
                        // activity.
                        activity.runOnUiThread {
                            it.showCustomContent(
                                finAppInfo,
                                activity,
                                FinAppProcessClient.AppletCustomContentHandler()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Open for subclasses. The host is told the launch finished before the loading view is hidden.
     */
    open fun finishLaunch(finAppInfo: FinAppInfo) {
        host.onLaunchFinished(finAppInfo)
        hostRuntime.hideLoading(useDialog = false)
    }

    open fun showError(errorCode: Int, title: String, message: String) {
        // The title goes in as errorMsg and the message as errorStack. showErrorPanel below uses
        // the same mapping.
        hostRuntime.showError(useDialog = false, errorCode = errorCode, errorMsg = title, errorStack = message)
    }

    fun onAppletLoaded(finAppInfo: FinAppInfo, finApplet: FinApplet) {
        reloadAndRun(finAppInfo) {
            hostRuntime.onAppletLoaded(finApplet)
        }
    }

    fun updateAppletId(codeId: String, appId: String) {
        // The block runs in the main process. Any exception inside it is swallowed, and the block
        // returns null.
        host.callInMainProcess("updateAppletId") {
            try {
                this.updateAppletId(codeId, appId)
            } catch (e: Exception) {
            }
            null
        }
    }

    fun clearDomainCrts(appId : String?) {
        // A missing app id, or a store with nothing in it, leaves the store alone and skips the
        // host sync.
        if (appId.isNullOrEmpty()) {
            return
        }
        val organStore = storageManager.getOrganStore(appId)
        val domainCrtsDb = organStore.getAll()
        FLog.d(TAG, "clearDomainCrts $domainCrtsDb")
        if (domainCrtsDb.isNullOrEmpty()) {
            return
        }

        organStore.clear()
        // The store was just cleared, so this pushes an empty certificate list to the host.
        syncDomainCrts(appId)
    }

    fun showErrorPanel(errorCode: Int, title: String, message: String) {
        hostRuntime.showErrorPanel(useDialog = false, errorCode = errorCode, errorMsg = title, errorStack = message)
    }

    fun fetchDomainCrts(appId: String?) {
        if (appId.isNullOrEmpty()) {
            return
        }
        // Applets that use local interfaces never request certificates.
        if (finAppInfo.isLocalInterfaceApplet) {
            return
        }
        val organStore = storageManager.getOrganStore(appId)
        val domainCrtsDb = organStore.getAll()
        // Tells the server what the client already holds: domain mapped to decoded crt and expiry.
        // If two rows share a domain, the last one wins.
        val domainCrts = domainCrtsDb?.associate { domainCrt ->
            domainCrt.domain.orEmpty() to ValidateDomainCrtValue(
                Md5Utils.decodeCrt(domainCrt.crt).orEmpty(),
                domainCrt.expired
            )
        }
        FLog.d(TAG, "getDomainCrts \r\n $domainCrts")
        val finRequestService = RequestServices.obtainFinRequestService()
        val sdkInfo = gSon.toJson(finStoreConfig)
        val domainCrtReq = DomainCrtReq(appId = appId, domains = domainCrts)
        // The request must be signed with the SDK secret and crypt type before it is sent.
        domainCrtReq.generateSign(secret = finStoreConfig.sdkSecret, cryptType = finStoreConfig.cryptType)
        // Asynchronous. Nothing in this method waits for the answer, and the store only changes
        // inside onResponse.
        finRequestService.getDomainCrts(sdkInfo, domainCrtReq)
            .enqueue(object : Callback2<ApiResponse<String>> {
                override fun onFailure(
                    call: Call<ApiResponse<String>>,
                    t: Throwable
                ) {
                    // A failed request is only logged, so the stored certificates stay as they
                    // were.
                    FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                    FLog.e(TAG, "Service exception，domain cert request failed  ${t.localizedMessage} ")
                }

                override fun onResponse(
                    call: Call<ApiResponse<String>>,
                    response: Response<ApiResponse<String>>
                ) {
                    if (response.isSuccessful) {
                        (response.body() as ApiResponse<String>).let {
                            FLog.d(TAG, "getDomainCrts \r\n $it")
                            if (it.data.isNullOrBlank().not()) {
                                // The payload arrives encoded. If decoding gives a blank result,
                                // nothing is stored or synced.
                                val value = CoreUtil.rsa.decodeKey(it.data!!)
                                if (value.isNullOrBlank()) {
                                    return
                                } else {
                                    // A payload that cannot be parsed becomes null, which also
                                    // leaves the store untouched.
                                    val domainCrtListResp = try {
                                        gSon.fromJson(value, DomainCrtListResp::class.java)
                                    } catch (e: Exception) {
                                        null
                                    }
                                    if (domainCrtListResp != null) {
                                        // Missing fields fall back to an empty domain, an empty
                                        // crt and expired = false.
                                        val crtList = domainCrtListResp.domains?.map { crt ->
                                            DomainCrt(
                                                appId = appId, domain = crt.domain
                                                    ?: "", crt = crt.crt ?: "", expired = crt.expired ?: false
                                            )
                                        }
                                        crtList?.forEach { domainCrt ->
                                            if (domainCrt.crt.isNullOrBlank()) {
                                                organStore.removeById(domainCrt.domain.orEmpty())
                                            } else {
                                                organStore.put(domainCrt)
                                            }
                                        }
                                        syncDomainCrts(appId)
                                    }
                                }
                            }
                        }
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        val apiError = ApiError.convert(response)
                        // Uses the server's error message, or the raw body error when that message
                        // is blank.
                        val errorMsg = if (apiError.errorMsg.isNullOrBlank()) apiError.bodyError else apiError.errorMsg
                        FLog.e(TAG, "Service exception，domain cert request failed  ${Throwable(errorMsg).localizedMessage} ")
                    }
                }
            })
    }

    /**
     * Exactly one result reaches callback: the file of the chosen package, or error 13001 when no
     * package can be chosen.
     */
    fun loadPackage(
        isNetworkAvailable: Boolean,
        frameworkVersion: String,
        finApplet: FinApplet,
        startParams: FinAppInfo.StartParams?,
        callback: FinCallback<File>
    ) {
        val packages = finApplet.packages
        // The package named "__APP__" is the main package. It is the fallback, and sub packages
        // that are not independent depend on it.
        val appPackage = packages?.find { it?.name == "__APP__" }

        fun loadPackageFile(
            isNetworkAvailable: Boolean,
            frameworkVersion: String,
            finApplet: FinApplet,
            pack: Package,
            callback: FinCallback<File>
        ) {
            // A package file already on disk is returned at once. Otherwise it is downloaded, in
            // offline mode when no network is available.
            val packageManager = finContext.packageManager
            val appInfo = finApplet.toFinAppInfo()
            appInfo.finStoreConfig = host.finStoreConfig
            packageManager.resolvePackageFile(pack, appInfo).let { file ->
                if (file.exists()) {
                    callback.onSuccess(file)
                    return
                }
            }
            storage.downloadAppletPackage(
                finAppInfo.from,
                !isNetworkAvailable,
                frameworkVersion,
                finApplet,
                pack,
                callback
            )
        }

        // The leading slash is dropped, and the name is compared through the same pageName
        // extension applied to each package's pages.
        val nextPageName = startParams?.pageURL?.removePrefix("/").pageName
        val pack = if (nextPageName.isNullOrBlank()) {
            // Without a start page, the entry page path must appear exactly in a package's page
            // list.
            val entryPage = finApplet.packageConfig?.entryPagePath
            if (entryPage.isNullOrBlank()) {
                null
            } else {
                packages?.find { it?.pages?.contains(entryPage) == true }
            }
        } else {
            packages?.find { it?.pages?.any { page -> page.pageName == nextPageName } == true }
        }

        // No matching package falls back to the main package, and 13001 is reported only when
        // there is no main package either.
        if (pack == null) {
            if (appPackage == null) {
                callback.onError(
                    13001,
                    activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
                )
            } else {
                loadPackageFile(
                    isNetworkAvailable = isNetworkAvailable,
                    frameworkVersion = frameworkVersion,
                    finApplet = finApplet,
                    pack = appPackage,
                    callback = callback
                )
            }
            return
        }

        // A non-independent sub package needs the main package to be loaded first
        if (pack.independent != true && appPackage != null && pack != appPackage) {
            loadPackageFile(
                isNetworkAvailable = isNetworkAvailable,
                frameworkVersion = frameworkVersion,
                finApplet = finApplet,
                pack = appPackage,
                callback = object : FinSimpleCallback<File>() {
                    override fun onSuccess(result: File) {
                        loadPackageFile(
                            isNetworkAvailable = isNetworkAvailable,
                            frameworkVersion = frameworkVersion,
                            finApplet = finApplet,
                            pack = pack,
                            callback = callback
                        )
                    }

                    override fun onError(code: Int, message: String?) {
                        loadPackageFile(
                            isNetworkAvailable = isNetworkAvailable,
                            frameworkVersion = frameworkVersion,
                            finApplet = finApplet,
                            pack = pack,
                            callback = callback
                        )
                    }
                }
            )
            return
        }

        // Independent packages, and the main package itself, are loaded directly.
        loadPackageFile(
            isNetworkAvailable = isNetworkAvailable,
            frameworkVersion = frameworkVersion,
            finApplet = finApplet,
            pack = pack,
            callback = callback
        )
    }

}
