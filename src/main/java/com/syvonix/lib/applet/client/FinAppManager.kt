package com.syvonix.lib.applet.client

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.appletdir.AppletUsrDirProvider
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.framework.FrameworkInstaller
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.ipc.AppletProcessManager
import com.syvonix.lib.applet.ipc.IpcCallback
import com.syvonix.lib.applet.main.FinAppletInfoDecryptor
import com.syvonix.lib.applet.main.startFinAppletTypeInfoActivity
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.CheckLicenseResult
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.LicenseConfigManager
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.extractFileExtension
import com.syvonix.lib.applet.modules.ext.extractFileName
import com.syvonix.lib.applet.modules.ext.firstNonNull
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isNullOrLessThan
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.toastOnUiThread
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.modules.store.FinStores
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import retrofit2.Call
import retrofit2.Callback as Callback2
import retrofit2.Response
import com.syvonix.lib.applet.rest.cookiejar.persistence.PersistentCookieJar
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.sdk.api.FinFilePathType
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.LocalFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.LocalInterfaceFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletResponse
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import com.syvonix.lib.applet.eventrecord.PrivateReporter
import com.syvonix.lib.applet.service.license.AppKeyVerifier
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Owns the start pipeline state (pending callbacks, recently started keys) for one Application;
 * every store, path and network lookup is keyed by the apiServer or appId the caller supplies.
 */
internal class FinAppManager(val application: Application, private val finAppConfig: FinAppConfig) {

    /**
     * Keys (codeId, or appId when codeId is null) started within the last two seconds. The removal
     * is posted to the main handler while adds and reads happen on the calling thread, so a
     * copy-on-write set is used.
     */
    private var loadingApplets = CopyOnWriteArraySet<String>()

    /**
     * Built on first use from the same application and config; get(apiServer) returns null for an
     * unknown server, and getDefault is the fallback when a request gives no apiServer.
     */
    private val finStores: FinStores by lazy { FinStores(application, finAppConfig) }

    /**
     * Re-read from the StoreManager singleton on every access rather than cached, so each store
     * getter below goes through getInstance again.
     */
    private val storeManager
        get() = StoreManager.getInstance(application, false)

    internal val appletStore
        get() = storeManager.appletStore

    /**
     * Unlike the other store getters this one is lazy, so the instance obtained on first use is
     * kept for the life of this manager.
     */
    private val usedAppletStore by lazy { storeManager.usedAppletStore }

    private val appletExtInfoStore
        get() = storeManager.appletExtInfoStore

    private val privacySettingStore
        get() = storeManager.privacySettingStore

    /**
     * Pending start callbacks. Release, review, remote and local starts key them by appId;
     * development, temporary, remoteDebug and trial starts key them by codeId. A plain map with no
     * locking; entries leave only through onAppletSuccess, onAppletLoadFail or updateAppletId.
     */
    internal val appletCallbacks: MutableMap<String, FinCallback<*>?> = mutableMapOf()

    /**
     * Ordering applied by getUsedApplets to the used applets it returns.
     */
    private val finAppletComparator: Comparator<FinApplet> by lazy { createFinAppletComparator() }

    /**
     * Created on first use; shared by the decrypt-request path and the QR-code path.
     */
    private val finAppletInfoDecryptor: FinAppletInfoDecryptor by lazy {
        FinAppletInfoDecryptor(finAppConfig)
    }

    /**
     * Shared gate run before a launch. It returns false after the caller has been notified when
     * the device API level is below minAndroidSdkVersion, or, only when a store is given, when
     * that store's online key does not verify. The SDK failure only toasts and calls back, while
     * the key failure goes through doOnAppletStartFail and may open the error page.
     */
    private fun checkBeforeStartApp(
        context: Context,
        from: Int,
        appId: String?,
        sequence: Int?,
        appType: String?,
        finStore: FinStore?,
        singleTask: Boolean,
        singleProcess: Boolean,
        callback: FinCallback<*>?,
        hasComponentCallback: Boolean
    ): Boolean {
        // A store's own config wins; with no store the global FinAppClient config is used and must
        // be non-null, or the !! throws.
        val config = finStore?.finAppConfig ?: FinAppClient.finAppConfig!!
        val minAndroidSdkVersion = config.minAndroidSdkVersion
        // For example minAndroidSdkVersion 24 on an API 23 device: a toast, error 10006 with the
        // same text, and nothing is launched.
        if (Build.VERSION.SDK_INT < minAndroidSdkVersion) {
            val err = R.string.fin_applet_min_sdk_version_error
            context.toastOnUiThread(context.getLocalResString(err).defaultIfEmpty())
            callback?.onError(10006, context.getLocalResString(err).defaultIfEmpty())
            return false
        }
        // Callers that pass a null store (local, assets and pre-decryption checks) skip the online
        // key check here; the local paths verify the offline key themselves first.
        if (finStore != null) {
            if (!AppKeyVerifier.isOnlineKeyValid(context, finStore.finStoreConfig, finAppConfig.initConfigVerifyHandler, finAppConfig.finkey)) {
                // Unknown values are normalised so the failure record is still complete: an empty
                // appId and appType, and sequence -1.
                doOnAppletStartFail(
                    context,
                    from,
                    finStore.finStoreConfig,
                    appId.nullToEmpty(),
                    sequence.firstNonNull(-1),
                    appType.nullToEmpty(),
                    finStore.finStoreConfig.apiServer,
                    10000,
                    R.string.fin_applet_sdk_init_fail,
                    singleTask,
                    singleProcess,
                    callback,
                    hasComponentCallback
                )

                return false
            }
        }
        return true
    }

    /**
     * Duplicate-start guard. The first start of a key registers it and returns true, and the key
     * expires 2000 ms later whether or not the launch succeeds. A repeat start inside that window
     * passes only if an applet process for that codeId or appId already exists; otherwise it
     * reports 11009. Example: start A at 0 s gives true; again at 1 s with no process gives an
     * error; again at 2.1 s gives true.
     */
    private fun checkStartAppInterval(
        context: Context,
        codeId: String?,
        appId: String?,
        callback: FinCallback<*>?
    ): Boolean {
        // codeId takes priority whenever it is non-null, even if it is an empty string; with both
        // null the !! throws.
        val key = (codeId ?: appId)!!
        if (!loadingApplets.contains(key)) {
            loadingApplets.add(key)
            // Expiry runs on the main handler, so the key stays blocked for two seconds even if
            // the launch fails immediately.
            MainHandler.get().postDelayed({
                loadingApplets.remove(key)
                FLog.d(TAG, "loadingApplets : $loadingApplets")
            }, 2000)
            return true
        } else {
            // The same id that formed the key picks the lookup: development-type starts find
            // processes by codeId, the others by appId.
            val process = if (codeId != null) {
                AppletProcessManager.findByCodeId(codeId)
            } else {
                AppletProcessManager.findByAppId(appId!!)
            }
            if (process != null) {
                return true
            }
            val errMsg = context.getLocalResString(R.string.fin_applet_error_code_applet_starting)
            callback?.onError(11009, errMsg.defaultIfEmpty())
            return false
        }
    }

    /**
     * Answers an IPC license query with a JSON CheckLicenseResult. When no store matches apiServer
     * the callback is never invoked.
     */
    internal fun checkLicenseConfig(apiServer: String, callback: IpcCallback) {
        val finStore = finStores.get(apiServer)
        if (finStore != null) {
            val licenseConfigManager = finStore.licenseConfigManager
            licenseConfigManager.checkLicense(object : LicenseConfigManager.OnCheckFinishedListener {
                override fun onFinished(success: Boolean, requested: Boolean) {
                    val result = CheckLicenseResult()
                    // When a license request was made and did not succeed, only
                    // licenseRequestSuccess is set false and the other fields are sent with the
                    // values CheckLicenseResult starts with.
                    if (requested && !success) {
                        result.licenseRequestSuccess = false
                        callback.onSuccess(gSon.toJson(result))
                        return
                    }
                    result.apiUrlValid = licenseConfigManager.isApiUrlValid()
                    // Both device flags are turned false only once a license is loaded; if none is
                    // loaded they keep their starting values even when the checks would fail.
                    if (licenseConfigManager.isLicenseLoaded() && !licenseConfigManager.isAndroidDeviceEnable()) {
                        result.androidDeviceEnable = false
                    }
                    if (licenseConfigManager.isLicenseLoaded() && !licenseConfigManager.isDeviceAllowed()) {
                        result.deviceAllowed = false
                    }
                    // This flag comes from the whole FinStores set, not from the queried store.
                    result.appStoreNumValid = finStores.isAppStoreNumValid()
                    callback.onSuccess(gSon.toJson(result))
                }
            })
        }
    }

    /**
     * Starts a license check for every configured store without a listener; results are only kept
     * inside each LicenseConfigManager.
     */
    fun checkLicenseConfigWhenInit() {
        for (finStore in finStores.getAll()) {
            finStore.licenseConfigManager.checkLicense()
        }
    }

    /**
     * A new PrivateReporter is built for each store on every call and asked to check its report.
     */
    fun checkPrivateApmReportWhenInit() {
        for (finStore in finStores.getAll()) {
            PrivateReporter(application, finAppConfig, finStore).checkReport()
        }
    }

    /**
     * 清理小程序相关缓存数据
     */
    fun clearApplets() {
        // Clears every applet's cookies, then its shared preferences, then the whole storage root,
        // and only then the four database stores.
        PersistentCookieJar(application).clear()

        // Null store results become an empty list and records with a null id are skipped.
        val appletIdList = (appletStore.loadAll() ?: listOf()).mapNotNull {
            it.id
        }.toList()

        // Must run before appletStore.clear below, because the ids that select the preference
        // files come from that store.
        deleteAppletSharedPrefs(appletIdList)

        FileUtils.delete(StorageUtil.getRootDir(application))

        appletStore.clear()
        privacySettingStore.clear()
        usedAppletStore.clear()
        appletExtInfoStore.clear()
    }

    /**
     * 删除指定applet产生的sharedPreferences
     * @param appletIdList 要清理的applet id列表
     */
    private fun deleteAppletSharedPrefs(appletIdList: List<String>?) {
        // Deletes the preference files whose names start with one of the ids. Matching is by
        // prefix, so id abc selects both abc.xml and abc_cache.xml. A null or empty list does
        // nothing.
        if (appletIdList.isNullOrEmpty())
            return

        // API 24 added Context.dataDir and deleteSharedPreferences; on older versions the data
        // directory is taken as the parent of cacheDir.
        val is24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        val sharedPrefsDir = if (is24) {
            File(application.dataDir, "shared_prefs")
        } else {
            File(application.cacheDir.parentFile, "shared_prefs")
        }

        // listFiles returns null when the directory does not exist, in which case nothing is
        // deleted.
        val sharedPrefsList = sharedPrefsDir.listFiles()
                ?.mapNotNull {
                    val name = it.name
                    if (appletIdList.any { appletId -> name.startsWith(appletId) }) it else null
                }

        sharedPrefsList?.forEach {
            // getSharedPreferences wants the name without the extension; the match ignores case,
            // so a file named X.XML also resolves.
            val prefsName = it.name.replace(".xml", "", true)
            // Clearing through the SharedPreferences API first empties the instance Android caches
            // in this process; deleting only the file would leave that cached data visible until
            // restart.
            application.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit().clear().apply()

            // 优先调用Context中的deleteSharedPreferences方法删除SharePrefs文件
            if (is24) {
                // On API 24+ the platform call removes the file and its backup, so the raw
                // File.delete below is skipped.
                application.deleteSharedPreferences(prefsName)
                return@forEach
            }

            it.delete()
        }
    }

    /**
     * Starts an applet described by an encrypted request. Before decryption only the SDK-version
     * part of the gate can fail, since no store is known yet. After decryption the type must be
     * one of six values. The type then picks the id that keys the duplicate guard and the
     * callback, and which continuation FinStore.startApplet gets.
     */
    internal fun dispatchToDecrypt(context: Context, request: DecryptFinAppletRequest, callback: FinCallback<*>?, componentCallback: ComponentCallback?) {
        val from = request.from
        val hasComponentCallback = componentCallback != null
        val singleTask = request.isSingleTask
        val singleProcess = request.isSingleProcess

        if (!checkBeforeStartApp(context, from, "", null, null, null, singleTask, singleProcess, callback, hasComponentCallback)) {
            return
        }

        val decryptResult = request.decryptWith(finAppletInfoDecryptor)
        if (!decryptResult.isSuccess) {
            // Error code 9000 and the unknown-error message are used when the decryptor leaves its
            // failure fields null.
            val errorCode = decryptResult.errorCode ?: 9000
            val errorMsgRes = decryptResult.errorMsgRes ?: R.string.fin_applet_error_code_unknown
            doOnAppletStartFail(
                context, from, null, "",
                -1, "",
                "", errorCode, errorMsgRes,
                singleTask, singleProcess, callback, hasComponentCallback
            )
            return
        }

        val info = decryptResult.info!!
        val type = info.type
        // No appId is available at this point, so doOnAppletStartFail opens the error page under
        // the id undefined.
        if (type.isNullOrBlank()) {
            doOnAppletStartFail(
                context, from, null, "",
                -1, "",
                "", 11006, R.string.fin_applet_app_type_is_missing,
                singleTask, singleProcess, callback, hasComponentCallback
            )
            return
        }

        // Accepted types are exactly the six handled by the when below, so a type that passes this
        // check always matches a branch.
        if (type != "trial" && type != "temporary" && type != "remoteDebug" &&
            type != "review" && type != "release" && type != "development"
        ) {
            doOnAppletStartFail(
                context, from, null, "",
                -1, "",
                "", 11007, R.string.fin_applet_app_type_is_invalid,
                singleTask, singleProcess, callback, hasComponentCallback
            )
            return
        }

        // The store may be null here; each branch reports that only after its own guard and id
        // checks, with error 11002.
        val apiServer = info.apiServer.nullToEmpty()
        val finStore = finStores.get(apiServer)
        var appId = info.appId.nullToEmpty()
        // remoteDebug, development and temporary start by codeId; review and release by appId;
        // trial by codeId through its own error screen and continuations.
        when (type) {
            "remoteDebug",
            "development",
            "temporary" -> {
                val codeId = info.codeId.nullToEmpty()
                // The guard runs before the blank check, so even a start later rejected for a
                // blank codeId keeps its key blocked for two seconds.
                if (!checkStartAppInterval(context, codeId, null, callback)) {
                    return
                }

                if (codeId.isBlank()) {
                    doOnAppletStartFail(
                        context, from, finStore?.finStoreConfig, appId,
                        -1, type, apiServer, 11008, R.string.fin_applet_code_id_is_invalid,
                        singleTask, singleProcess, callback, hasComponentCallback
                    )
                    return
                }

                if (finStore == null) {
                    doOnAppletStartFail(
                        context, from, null, appId,
                        -1, type, apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
                        singleTask, singleProcess, callback, hasComponentCallback
                    )
                    return
                }
                // The callback is keyed by codeId; updateAppletId can later move it under the real
                // applet id.
                appletCallbacks[codeId] = callback

                // A blank appId falls back to codeId, so appId "" with codeId c1 starts as c1/c1.
                finStore.startApplet(context, from, appId.let { if (it.isNotBlank()) it else codeId }, codeId, info.sequence.firstNonNull(-1), type, R.string.fin_applet_code_id_is_invalid, dispatchToDecryptCallback2(context, request, finStore, callback, componentCallback))
            }
            "review",
            "release" -> {
                // Release and review starts are guarded by appId, so two different versions of the
                // same appId within two seconds block each other unless a process is already
                // running.
                if (!checkStartAppInterval(context, null, appId, callback)) {
                    return
                }

                if (appId.isBlank()) {
                    doOnAppletStartFail(
                        context, from, finStore?.finStoreConfig, appId,
                        -1, type, apiServer, 11000, R.string.fin_applet_app_id_is_invalid,
                        singleTask, singleProcess, callback, hasComponentCallback
                    )
                    return
                }

                if (finStore == null) {
                    doOnAppletStartFail(
                        context, from, null, appId,
                        -1, type, apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
                        singleTask, singleProcess, callback, hasComponentCallback
                    )
                    return
                }
                appletCallbacks[appId] = callback

                // The appId fills both the appId and codeId arguments of startApplet for these
                // types.
                finStore.startApplet(context, from, appId, appId, info.sequence.firstNonNull(-1), type, R.string.fin_applet_app_id_is_invalid, dispatchToDecryptCallback1(context, request, finStore, callback, componentCallback))
            }
            "trial" -> {
                val codeId = info.codeId.nullToEmpty()
                if (!checkStartAppInterval(context, codeId, null, callback)) {
                    return
                }

                // Trial failures go through doOnTrailAppletStartFail, which opens the type-info
                // screen instead of the launcher error page and records no event.
                if (codeId.isBlank()) {
                    doOnTrailAppletStartFail(
                        context, appId, 11008, R.string.fin_applet_loading_failed_tip_without_message,
                        R.string.fin_applet_code_id_is_invalid, callback
                    )

                    return
                }

                if (appId.isBlank()) {
                    // From here on a blank appId becomes codeId, so the error screen below and
                    // dispatchToTrial see the same value.
                    appId = codeId
                }

                if (finStore == null) {
                    doOnTrailAppletStartFail(
                        context, appId, 11002, R.string.fin_applet_applet_api_server_mismatched_title,
                        R.string.fin_applet_applet_api_server_mismatched_message, callback
                    )
                    return
                }
                appletCallbacks[codeId] = callback

                // Decrypted info marked isFromManager takes the manager continuation; otherwise
                // the full FinAppInfo path in dispatchToTrial is used.
                if (info.isFromManager) {
                    dispatchToTrialFromManager(context, request, info, finStore, callback, componentCallback)
                    return
                }

                dispatchToTrial(context, request, info, finStore, callback, componentCallback)
            }
        }
    }

    /**
     * Starts an applet from local package files. In order it resolves a store only to check the
     * offline key, runs the version gate and the duplicate guard, swaps in a fixed local store
     * config, discards a stale unpacked copy, then uses a cached framework or loads one from
     * frameworkPath before continuing with the applet. Failures before the swap go through
     * doOnAppletStartFail2, bound to this request.
     */
    private fun dispatchToLocal(context: Context, request: LocalFinAppletRequest, callback: FinCallback<*>?) {
        val finAppInfo = request.toFinAppInfo()
        val from = finAppInfo.from
        val appId = finAppInfo.appId
        val sequence = finAppInfo.sequence
        // The type is set before appType is read below, so a local request without a type is
        // handled as release everywhere, including failure event recording.
        if (finAppInfo.appType.isNullOrEmpty()) {
            finAppInfo.appType = "release"
        }
        val appType = finAppInfo.appType
        val singleTask = request.isSingleTask
        val singleProcess = request.isSingleProcess
        val appApiWhiteList = request.appApiWhiteList
        val appletUseCache = request.applet?.appletUseCache
        val frameworkUseCache = request.frameworkUseCache
        val appletPath = request.applet?.appletPath
        val frameworkPath = request.frameworkPath
        val appletPassword = request.applet?.appletPassword
        // The API whitelist is registered for appId in both the native and web extension managers
        // before any validation runs.
        FinAppClient.extensionApiManager.setLocalAppletApiWhiteList(appId, appApiWhiteList)
        FinAppClient.extensionWebApiManager.setLocalAppletApiWhiteList(appId, appApiWhiteList)


        // A (code, message resource) function that fills in this request's from, ids and flags; it
        // is also handed to the framework listener and the applet continuation.
        val doOnAppletStartFail2 = dispatchToLocalCallback1(
            this, context, from, appId,
            sequence, appType, singleTask,
            singleProcess, callback
        )
        // An empty apiServer uses the default store; if no store is found the run block reports
        // 11002 and returns from dispatchToLocal itself.
        val finStore = (if (!request.apiServer.isNullOrEmpty()) {
            finStores.get(request.apiServer)
        } else {
            finStores.getDefault()
        }) ?: run {
            doOnAppletStartFail2(11002, R.string.fin_applet_applet_api_server_mismatched_message)
            return
        }

        if (!AppKeyVerifier.isOfflineKeyValid(context, finStore.finStoreConfig, finAppConfig.initConfigVerifyHandler, finAppConfig.finkey)) {
            doOnAppletStartFail2(11001, R.string.fin_applet_error_code_offline_app_key_invalid)
            return
        }

        // A null store here means only the SDK-version check runs; the offline key was already
        // checked above.
        if (!checkBeforeStartApp(
                context,
                from,
                appId,
                sequence,
                appType,
                null,
                singleTask,
                singleProcess,
                callback,
                false
            )
        ) {
            return
        }

        if (!checkStartAppInterval(context, null, appId, callback)) {
            return
        }

        // After this point the resolved finStore is not used: paths, unpacking and launch all work
        // under the fixed localApplets store name.
        finAppInfo.finStoreConfig = FinStoreConfig(
            finAppConfig.sdkKey,
            finAppConfig.sdkSecret,
            "localApplets",
            "localApplets",
            finAppConfig.apiPrefix,
            finAppConfig.sdkFingerprint,
            "MD5"
        )

        // Two continuations: one used when no appletPath is given, and one that loads the applet
        // from appletPath and falls back to the first.
        val onApiStoreNotExistsCallback = dispatchToLocalCallback2(this, callback, appId, context, finAppInfo, appApiWhiteList, singleTask, singleProcess)
        val onApiStoreExistsCallback =
            dispatchToLocalCallback3(this, appletPath, doOnAppletStartFail2, frameworkPath, finAppInfo, context, appId, appletPassword, appletUseCache, onApiStoreNotExistsCallback)

        // Stale files are only touched when no process runs this appId, so a live applet's files
        // are not deleted under it.
        if (AppletProcessManager.findByAppId(finAppInfo.appId) == null) {
            val unzippedInfo =
                StorageUtil.getUnzippedInfo(context, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion, finAppInfo.appId)
            unzippedInfo?.let { info ->
                val appRoot = StorageUtil.getMiniAppDir(
                    context,
                    finAppInfo.finStoreConfig.storeName,
                    finAppInfo.frameworkVersion,
                    finAppInfo.appId
                )
                // The unpacked directory is removed when its recorded version differs from the
                // request, for example 1.0.0 on disk and 1.0.1 requested, so the applet is
                // unpacked fresh.
                if (appRoot.exists() && !TextUtils.equals(finAppInfo.appVersion, info.appVersion)) {
                    FileUtils.delete(appRoot.path)
                }
            }
        }

        // The cache is used only when the caller allows it and a framework is ready under the
        // local store name at version 0.0.0; otherwise the framework is loaded from frameworkPath
        // and the listener continues with the same two continuations or the failure function.
        if (frameworkUseCache && StorageUtil.isFrameworkReady(context, FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5, "0.0.0")) {
            if (appletPath == null) onApiStoreNotExistsCallback.invoke() else onApiStoreExistsCallback.invoke()
        } else {
            FrameworkInstaller.loadFromUrl(
                context, frameworkPath,
                dispatchToLocalLoadListener(
                    appletPath,
                    onApiStoreNotExistsCallback,
                    onApiStoreExistsCallback,
                    doOnAppletStartFail2
                )
            )
        }
    }

    /**
     * Starts a local applet whose files are already in place: after the store, offline key, gate
     * and guard checks it launches straight through AppletLauncher with the resolved store's
     * config, with no framework or applet loading. Unlike dispatchToLocal, the store is passed to
     * the gate, so the online key is also checked.
     */
    private fun dispatchToLocalInterface(context: Context, request: LocalInterfaceFinAppletRequest, callback: FinCallback<*>? = null) {
        val appId = request.appId
        val singleTask = request.isSingleTask
        val singleProcess = request.isSingleProcess
        val apiServer = request.apiServer
        val finAppInfo = request.toFinAppInfo()
        val from = finAppInfo.from
        val appType = finAppInfo.appType
        val finStore = if (apiServer.isNotEmpty()) {
            finStores.get(apiServer)
        } else {
            finStores.getDefault()
        }
        if (finStore == null) {
            doOnAppletStartFail(
                context, from, null, appId, -1, appType,
                apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
                singleTask, singleProcess, callback, false
            )
            return
        }

        if (!AppKeyVerifier.isOfflineKeyValid(context, finStore.finStoreConfig, finAppConfig.initConfigVerifyHandler, finAppConfig.finkey)) {
            // This failure passes an empty apiServer, so with a null config the fallback
            // FinStoreConfig in doOnAppletStartFail has a blank server.
            doOnAppletStartFail(
                context, from, null, appId, -1, appType,
                "", 11001, R.string.fin_applet_error_code_offline_app_key_invalid,
                singleTask, singleProcess, callback, false
            )
            return
        }

        if (!checkBeforeStartApp(
                context,
                from,
                appId,
                null,
                appType,
                finStore,
                singleTask,
                singleProcess,
                callback,
                false
            )
        ) {
            return
        }

        if (!checkStartAppInterval(context, null, appId, callback)) {
            return
        }
        // Registered only after every check passes, so a rejected start leaves no entry behind.
        appletCallbacks[appId] = callback


        finAppInfo.finStoreConfig = finStore.finStoreConfig
        AppletLauncher.start(
            context,
            finAppInfo,
            null,
            null,
            request.isSingleTask,
            request.isSingleProcess,
            callback,
            null
        )
    }

    /**
     * Decrypts the QR code against all configured store configs; all further handling, including
     * any start or failure, happens in the continuation, which gets this manager and the original
     * request.
     */
    private fun dispatchToQrCode(context: Context, request: QrCodeFinAppletRequest, callback: FinCallback<*>?, componentCallback: ComponentCallback? = null) {
        val qrCode = request.qrCode
        finAppletInfoDecryptor.decryptQrCode(context, qrCode, FinAppClient.finAppConfig?.finStoreConfigs,
            dispatchToQrCodeCallback(this, context, qrCode, request, callback, componentCallback))
    }

    /**
     * Trial-specific failure: the caller gets the message text, and the type-info screen gets both
     * the title and the message, each with the applet name substituted. Unlike doOnAppletStartFail
     * it starts no launcher and records no event.
     */
    private fun doOnTrailAppletStartFail(
        context: Context,
        appId: String,
        errorCode: Int,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        callback: FinCallback<*>?
    ) {
        val errMsg = context.getString(titleRes).replaceAppletName(finAppConfig.appletText)
        val loadErrMsg = context.getString(messageRes).replaceAppletName(finAppConfig.appletText)
        callback?.onError(errorCode, loadErrMsg)
        context.startFinAppletTypeInfoActivity(appId, Error(errorCode, errMsg, loadErrMsg))
    }

    /**
     * Remote start that first preloads an offline library; the continuation gets the store, the
     * offline applet path and the request. Before that, it only checks that a store exists.
     */
    private fun dispatchToRemoteWithPreload(
        context: Context,
        request: RemoteFinAppletRequest,
        callback: FinCallback<*>?,
        componentCallback: ComponentCallback?
    ) {
        val appId = request.appId
        val sequence = request.sequence
        // The type used for failure reporting is release when isNullOrLessThan(0) holds for
        // sequence and review otherwise, so sequence 3 reports as review.
        val appType = if (sequence.isNullOrLessThan(0)) "release" else "review"
        val singleTask = request.isSingleTask
        val singleProcess = request.isSingleProcess
        // An empty apiServer falls back to the first configured store's server, or an empty string
        // when none is configured.
        val apiServer = request.apiServer.ifEmpty { finAppConfig.finStoreConfigs.firstOrNull()?.apiServer.orEmpty() }

        val finStore = getFinStore(request)
        if (finStore == null) {
            doOnAppletStartFail(
                context, request.from, null, appId, sequence.firstNonNull(-1),
                appType, apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
                singleTask, singleProcess, callback, componentCallback != null
            )
            return
        }

        // startApplet routes here only after hasText checks pass on both offline paths.
        val offlineLibraryPath = request.offlineLibraryPath!!
        val offlineAppletPath = request.offlineAppletPath

        finStore.preloadLibrary(
            context, apiServer, offlineLibraryPath,
            dispatchToRemoteWithPreloadCallback(
                this, finStore, context,
                appId, offlineAppletPath, request,
                callback, componentCallback
            )
        )
    }

    /**
     * Normal online start: once the store is found and the gate and guard pass, the callback is
     * parked under appId and FinStore.startApplet loads the applet, using appId as both ids.
     */
    internal fun dispatchToRemote(
        context: Context,
        request: RemoteFinAppletRequest,
        callback: FinCallback<*>? = null,
        componentCallback: ComponentCallback? = null
    ) {
        val hasComponentCallback = componentCallback != null
        val appId = request.appId
        // A missing sequence becomes -1.
        val sequence = request.sequence.firstNonNull(-1)
        val singleTask = request.isSingleTask
        val singleProcess = request.isSingleProcess
        val apiServer = request.apiServer
        val info = request.toFinAppInfo()
        val from = info.from
        val appType = info.appType
        val finStore = getFinStore(request)
        if (finStore != null) {
            if (!checkBeforeStartApp(context, from, appId, sequence, appType, finStore, singleTask, singleProcess, callback, hasComponentCallback)) {
                return
            }

            if (!checkStartAppInterval(context, null, appId, callback)) {
                return
            }

            appletCallbacks[appId] = callback

            finStore.startApplet(context, from, appId, appId, sequence, appType, R.string.fin_applet_app_id_is_invalid, dispatchToRemoteCallback(context, info, finStore, request, callback, componentCallback))
            return
        }
        // Reached only when no store matches the request's apiServer, or no default store exists
        // when apiServer is empty.
        doOnAppletStartFail(
            context, from, null, appId, sequence.firstNonNull(-1),
            appType, apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
            singleTask, singleProcess, callback, hasComponentCallback
        )
    }

    /**
     * Trial start for non-manager requests: builds the FinAppInfo for the launch with the matched
     * store's config, and uses codeId as appId when the decrypted appId is blank.
     */
    private fun dispatchToTrial(context: Context, request: DecryptFinAppletRequest, decryptInfo: StartAppletDecryptInfo, finStore: FinStore, callback: FinCallback<*>? = null, componentCallback: ComponentCallback? = null) {
        val info = request.toFinAppInfo().apply {
            this.finStoreConfig = finStore.finStoreConfig
        }
        val from = info.from

        val codeId = decryptInfo.codeId.nullToEmpty()
        val appId = decryptInfo.appId.nullToEmpty().let {
            if (it.isBlank()) {
                codeId
            } else {
                it
            }
        }
        // type is not null here because dispatchToDecrypt calls this only for the trial type.
        finStore.startApplet(context, from, appId, codeId,
                decryptInfo.sequence.firstNonNull(-1), decryptInfo.type!!, R.string.fin_applet_code_id_is_invalid,
                dispatchToTrialCallback(this, componentCallback, context, info, request, callback, appId, finStore, from, codeId, decryptInfo))
    }

    /**
     * Manager-origin trial start: same id fallback as dispatchToTrial, but no FinAppInfo is built
     * here; the continuation gets the request and store instead.
     */
    private fun dispatchToTrialFromManager(
        context: Context,
        request: DecryptFinAppletRequest,
        decryptInfo: StartAppletDecryptInfo,
        finStore: FinStore,
        callback: FinCallback<*>? = null,
        componentCallback: ComponentCallback? = null
    ) {
        val codeId = decryptInfo.codeId.nullToEmpty()
        val appId = decryptInfo.appId.nullToEmpty().let {
            if (it.isBlank()) {
                codeId
            } else {
                it
            }
        }
        val from = request.from
        finStore.startApplet(
            context,
            from,
            appId,
            codeId,
            decryptInfo.sequence.firstNonNull(-1),
            decryptInfo.type!!,
            R.string.fin_applet_code_id_is_invalid,
            dispatchToTrialFromManagerCallback(context, request, finStore, callback, componentCallback)
        )
    }

    /**
     * Public entry: rejects every request with 11012 until the SDK reports a successful init, then
     * dispatches on the runtime type. The checks run in the order written and the first match
     * wins; a request of none of these types returns with no callback.
     */
    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>? = null, componentCallback: ComponentCallback? = null) {
        if (!FinAppClient.initSuccess) {
            FLog.e("FinAppManager", "please initialize SDK before startApplet!")
            callback?.onError(11012, context.getLocalResString(R.string.fin_applet_error_code_sdk_not_init))
            return
        }

        if (request is RemoteFinAppletRequest) {
            // Both offline paths must have text; if only one has, the request takes the normal
            // online path.
            if (request.offlineLibraryPath.hasText() && request.offlineAppletPath.hasText()) {
                dispatchToRemoteWithPreload(context, request, callback, componentCallback)
            } else {
                dispatchToRemote(context, request, callback, componentCallback)
            }
            return
        }

        if (request is LocalInterfaceFinAppletRequest) {
            dispatchToLocalInterface(context, request, callback)
            return
        }

        if (request is LocalFinAppletRequest) {
            dispatchToLocal(context, request, callback)
            return
        }

        if (request is QrCodeFinAppletRequest) {
            dispatchToQrCode(context, request, callback, componentCallback)
            return
        }

        if (request is DecryptFinAppletRequest) {
            dispatchToDecrypt(context, request, callback, componentCallback)
            return
        }
    }

    /**
     * Notifies at most once: the entry is removed before the call, so a second success or failure
     * for the same key finds nothing. The key must be the one the dispatch path used (appId or
     * codeId) unless updateAppletId moved it.
     */
    fun onAppletSuccess(appId: String) {
        appletCallbacks.remove(appId)?.onSuccess(null)
    }

    fun onAppletLoadFail(appId: String, code: Int, errMsg: String) {
        appletCallbacks.remove(appId)?.onError(code, errMsg)
    }

    /**
     * 更新回调对应的applet Id，若key相同不需要更新
     */
    fun updateAppletId(codeId: String, appletId: String) {
        // Example: a callback parked under codeId c1 moves to a1 when appletId is a1. If nothing
        // was stored under codeId, a null entry is put under appletId.
        if (codeId != appletId) {
            appletCallbacks.put(appletId, appletCallbacks.get(codeId))
            appletCallbacks.remove(codeId)
        }
    }

    /**
     * Host-only start for applets bundled in assets; any other package name throws
     * UnsupportedOperationException. It fills appInfo with fixed values (type temporary, empty
     * path, versions 0.0.0, a localAssetsApplets config) and launches with no duplicate guard.
     */
    fun startAppletInAssets(
        context: Context,
        appInfo: FinAppInfo,
        singleTask: Boolean = false,
        singleProcess: Boolean = false,
        callback: FinCallback<*>?
    ) {
        if (context.packageName != "com.syvonix.finosprite") {
            throw UnsupportedOperationException("The current application is not allowed to call startAppletInAssets")
        }
        // The gate runs with a null store, so only the SDK-version check applies here.
        if (!checkBeforeStartApp(context, 0, appInfo.appId, appInfo.sequence, "temporary", null, false, false, callback, false)) {
            return
        }
        appInfo.appType = "temporary"
        appInfo.appPath = ""
        appInfo.appVersion = "0.0.0"
        appInfo.frameworkInfo = FrameworkInfo(version = "0.0.0")
        appInfo.md5 = "localAssetsApplets"
        appInfo.finStoreConfig = FinStoreConfig(
            finAppConfig.sdkKey,
            finAppConfig.sdkSecret,
            "localAssetsApplets",
            "localAssetsApplets",
            finAppConfig.apiPrefix,
            finAppConfig.sdkFingerprint,
            "MD5"
        )
        appletCallbacks[appInfo.appId] = callback
        AppletLauncher.start(
            context,
            appInfo,
            null, null,
            singleTask,
            singleProcess,
            callback,
            null
        )
    }

    /**
     * Common start-failure handler. The message is resolved with the applet name substituted and
     * sent to the callback. When there is no component callback, the launcher is started with an
     * Error carrying the message so the failure appears as a page. The event is recorded only for
     * release types.
     */
    internal fun doOnAppletStartFail(
        context: Context,
        from: Int,
        finStoreConfig: FinStoreConfig?,
        appId: String,
        sequence: Int,
        appType: String,
        apiServer: String,
        errorCode: Int,
        @StringRes errMsgRes: Int,
        singleTask: Boolean,
        singleProcess: Boolean,
        callback: FinCallback<*>?,
        hasComponentCallback: Boolean
    ) {
        val errMsg = context.getLocalResString(errMsgRes).replaceAppletName(finAppConfig.appletText)
        callback?.onError(errorCode, errMsg)
        // With a component callback present, the launcher is skipped and only the callback and
        // event recording run.
        if (!hasComponentCallback) {
            val finAppInfo = FinAppInfo().apply {
                // A blank appId is shown as undefined on the page, but the event below is recorded
                // with the original value.
                this.appId = appId.let {
                    if (it.isBlank()) {
                        "undefined"
                    } else {
                        it
                    }
                }
                this.appType = appType
                this.sequence = sequence
                // Without a known store config, one is built from apiServer alone, with the other
                // fields blank and the trailing flag false.
                this.finStoreConfig = finStoreConfig ?: FinStoreConfig("", "", apiServer, apiServer, "", "", "", false)
            }
            AppletLauncher.start(
                context, finAppInfo, null, Error(errorCode, "", errMsg),
                singleTask, singleProcess, callback, null
            )
        }

        recordAppletStartFailEvent(appId, sequence.firstNonNull(-1), appType, apiServer, errMsg, errorCode)
    }

    /**
     * Records a start failure only for release applets; review, trial and other types return
     * without recording. Fields this manager does not know are sent empty or false.
     */
    private fun recordAppletStartFailEvent(
        appId: String,
        sequence: Int,
        appType: String,
        apiServer: String,
        errMsg: String,
        errorCode: Int
    ) {
        if (appType != "release") {
            return
        }

        eventRecorder.recordAppletStartFail(
            appId, "", sequence,
            false, "",
            "", apiServer, errMsg,
            System.currentTimeMillis(), errorCode
        )
    }

    /**
     * Empty apiServer uses the default store; a non-empty one must match exactly or null is
     * returned.
     */
    private fun getFinStore(request: RemoteFinAppletRequest): FinStore? {
        return if (request.apiServer.isNotEmpty()) {
            finStores.get(request.apiServer)
        } else {
            finStores.getDefault()
        }
    }

    /**
     * Unlike startApplet, an empty or unknown apiServer is not defaulted here; it fails with
     * 11002. The store config goes as JSON in the request, transport failures become 12000, and
     * non-2xx replies are mapped by ApiError.
     */
    fun searchApplets(searchAppletRequest: SearchAppletRequest, callback: FinCallback<SearchAppletResponse>) {
        val finStore = finStores.get(searchAppletRequest.apiServer)
        if (finStore == null) {
            callback.onError(11002, application.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message).replaceAppletName(finAppConfig.appletText))
            return
        }
        val api = obtainFinRequestService()
        val reqStoreConfig = gSon.toJson(finStore.finStoreConfig)
        api.searchApplets(reqStoreConfig, searchAppletRequest.text)
                .enqueue(object : Callback2<ApiResponse<SearchAppletResponse>> {
            override fun onFailure(call: Call<ApiResponse<SearchAppletResponse>>, t: Throwable) {
                callback.onError(12000, application.getLocalResString(R.string.fin_applet_error_code_net_work_error))
            }

            override fun onResponse(call: Call<ApiResponse<SearchAppletResponse>>, response: Response<ApiResponse<SearchAppletResponse>>) {
                if (response.isSuccessful()) {
                    // On success the body is assumed present; a null body throws at !!.
                    callback.onSuccess(response.body()!!.data)
                } else {
                    val apiError = ApiError.convert(response)
                    callback.onError(apiError.getErrorLocalCode(application), apiError.getErrorMsg(application))
                }
            }
        })
    }

    /**
     * Loads the stored record and converts it, then attaches the configured store config whose
     * apiServer equals the record's apiUrl; with no match the converted info keeps whatever config
     * toFinAppInfo set.
     */
    fun getAppInfo(appId: String, appType: FinAppletType, forceReload: Boolean): FinAppInfo? {
        val applet = appletStore.loadByType(appId, appType, forceReload) ?: return null
        return applet.toFinAppInfo().apply {
            finAppConfig.finStoreConfigs.firstOrNull { it.apiServer == applet.apiUrl }?.let { finStoreConfig = it }
        }
    }

    /**
     * Fetches the user's favourite applets from the matched store. A config userId is required
     * (9002 if empty). Exactly one of the plain and encoded ids is sent non-empty, chosen by the
     * store's encryptUserId flag.
     */
    fun getFavoriteApplets(
        favoriteAppletListRequest: FavoriteAppletListRequest,
        callback: FinCallback<FavoriteAppletListResp>
    ) {
        val finStore = finStores.get(favoriteAppletListRequest.apiServer)
        if (finStore == null) {
            callback.onError(
                11002,
                application.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message)
                    .replaceAppletName(finAppConfig.appletText)
            )
            return
        }

        val currentUserId = finAppConfig.userId
        if (currentUserId.isEmpty()) {
            callback.onError(
                9002,
                application.getLocalResString(R.string.fin_applet_error_code_invalid_param, "userId")
            )
            return
        }
        val finStoreConfig = finStore.finStoreConfig
        val encodeUserId = if (finStoreConfig.encryptUserId) {
            // With encryptUserId on, userId u1 is sent only through encodeContentBySM and the
            // plain field is empty; with it off, u1 is sent as is and the encoded field is empty.
            FinClipSDKCoreUtil.getFinClipSDKCore().encodeContentBySM(currentUserId)
        } else {
            ""
        }
        // 加密上传时不再传明文userId
        val realUserId = if (finStoreConfig.encryptUserId) {
            ""
        } else {
            currentUserId
        }
        val api = obtainFinRequestService()
        val reqStoreConfig = gSon.toJson(finStoreConfig)
        api.fetchFavoriteApplets(
            reqStoreConfig,
            realUserId,
            encodeUserId,
            favoriteAppletListRequest.pageNo,
            favoriteAppletListRequest.pageSize
        ).enqueue(
            getFavoriteAppletsCallback(
                this,
                callback,
                finStoreConfig,
                realUserId,
                encodeUserId,
                favoriteAppletListRequest
            )
        )
    }

    /**
     * Lists applets bound to the matched store. appStatus is sent as its enum ordinal, so
     * reordering that enum's constants changes the value sent.
     */
    fun getBindApplets(fetchBindAppletRequest: FetchBindAppletRequest, callback: FinCallback<FetchBindAppletResponse>) {
        val finStore = finStores.get(fetchBindAppletRequest.apiServer)
        if (finStore == null) {
            callback.onError(11002, application.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message).replaceAppletName(finAppConfig.appletText))
            return
        }
        val api = obtainFinRequestService()
        val reqStoreConfig = gSon.toJson(finStore.finStoreConfig)
        api.fetchBindApplets(
            reqStoreConfig, fetchBindAppletRequest.appClass,
            fetchBindAppletRequest.appStatus.ordinal, fetchBindAppletRequest.containForbidden,
            fetchBindAppletRequest.pageNo, fetchBindAppletRequest.pageSize
        ).enqueue(object : Callback2<ApiResponse<FetchBindAppletResponse>> {
            override fun onFailure(call: Call<ApiResponse<FetchBindAppletResponse>>, t: Throwable) {
                callback.onError(12000, application.getLocalResString(R.string.fin_applet_error_code_net_work_error))
            }

            override fun onResponse(call: Call<ApiResponse<FetchBindAppletResponse>>, response: Response<ApiResponse<FetchBindAppletResponse>>) {
                if (response.isSuccessful()) {
                    val data = response.body()?.data
                    // Returned items are stamped with the request's apiServer so later starts can
                    // find their store.
                    data?.items?.forEach {
                        it.setApiServer(fetchBindAppletRequest.apiServer)
                    }
                    callback.onSuccess(data)
                } else {
                    val apiError = ApiError.convert(response)
                    callback.onError(apiError.getErrorLocalCode(application), apiError.getErrorMsg(application))
                }
            }
        })
    }

    /**
     * Same request pattern as searchApplets, but a successful reply with no body passes null data
     * to onSuccess instead of throwing.
     */
    fun parseAppletInfoFromWXQrCode(qrCode: String, apiServer: String, callback: FinSimpleCallback<ParsedAppletInfo>) {
        val finStore = finStores.get(apiServer)
        if (finStore == null) {
            callback.onError(11002, application.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message).replaceAppletName(finAppConfig.appletText))
            return
        }
        val api = obtainFinRequestService()
        val reqStoreConfig = gSon.toJson(finStore.finStoreConfig)
        api.parseQrCode(reqStoreConfig, qrCode).enqueue(object : Callback2<ApiResponse<ParsedAppletInfo>> {
            override fun onFailure(call: Call<ApiResponse<ParsedAppletInfo>>, t: Throwable) {
                callback.onError(12000, application.getLocalResString(R.string.fin_applet_error_code_net_work_error))
            }

            override fun onResponse(
                call: Call<ApiResponse<ParsedAppletInfo>>,
                response: Response<ApiResponse<ParsedAppletInfo>>
            ) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body()?.data)
                } else {
                    val apiError = ApiError.convert(response)
                    callback.onError(apiError.getErrorLocalCode(application), apiError.getErrorMsg(application))
                }
            }
        })
    }

    /**
     * Starts a trial applet whose FinAppInfo is already filled in, using its own store config's
     * apiServer. It runs no gate or duplicate guard and parks no callback. If the store is
     * missing, the failure page is shown with a null callback, so the caller's callback hears
     * nothing in that case.
     */
    fun startTrialAppDirectly(context: Context, finAppInfo: FinAppInfo, singleTask: Boolean, singleProcess: Boolean, callback: FinCallback<*>? = null) {
        val from = finAppInfo.from
        val apiServer = finAppInfo.finStoreConfig.apiServer
        val finStore = finStores.get(apiServer)
        if (finStore == null) {
            doOnAppletStartFail(
                context, from, null, finAppInfo.appId.nullToEmpty(),
                finAppInfo.sequence.firstNonNull(-1), "trial", apiServer, 11002, R.string.fin_applet_applet_api_server_mismatched_message,
                singleTask, singleProcess, null, false
            )
            return
        }
        finStore.startApplet(
            context,
            from,
            finAppInfo.appId,
            finAppInfo.codeId,
            finAppInfo.sequence.firstNonNull(-1),
            "trial",
            R.string.fin_applet_code_id_is_invalid,
            startTrialAppDirectlyCallback(context, finAppInfo, singleTask, singleProcess, callback)
        )
    }

    /**
     * Triggers an update check on every configured store, one after another.
     */
    fun intervalCheckForUpdates() {
        for (finStore in finStores.getAll()) {
            finStore.checkUpdates()
        }
    }

    fun generateFinFilePath(filePath: String, pathType: FinFilePathType): String? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }

        val fileMd5 = Md5Utils.md5(filePath)
        val fileExtension = filePath.extractFileExtension()
        val uri = when (pathType) {
            FinFilePathType.USR -> {
                "finfile://usr/$filePath"
            }
            FinFilePathType.TMP -> {
                "finfile://tmp_$fileMd5".let {
                    // TMP appends the extension when it is non-empty, while STORE below uses
                    // hasText, so the two can differ for a whitespace-only extension.
                    if (fileExtension.isNotEmpty()) {
                        "${it}.$fileExtension"
                    } else {
                        it
                    }
                }
            }
            FinFilePathType.STORE -> {
                "finfile://store_$fileMd5".let {
                    if (fileExtension.hasText()) {
                        "${it}.$fileExtension"
                    } else {
                        it
                    }
                }
            }
            else -> {
                filePath
            }
        }
        return uri
    }

    fun getFinFileAbsolutePath(context: Context, appId: String, finFilePath: String): String? {
        return getFinFileAbsolutePath(context, appId, finFilePath, FinAppletType.RELEASE)
    }

    fun getFinFileAbsolutePath(context: Context, appId: String, finFilePath: String, finAppletType: FinAppletType): String? {
        FLog.d(TAG, "getFinFileAbsolutePath finFilePath:$finFilePath")

        val applet = appletStore.loadByType(appId, finAppletType)
        val process = AppletProcessManager.findByAppId(appId)

        if (applet == null && process == null) {
            return null
        }

        // Only the three prefixes produced by generateFinFilePath are accepted.
        if (!(finFilePath.startsWith("finfile://usr/") || finFilePath.startsWith("finfile://tmp_") || finFilePath.startsWith("finfile://store_"))) {
            FLog.d(TAG, "getFinFileAbsolutePath finFilePath invalid")
            return null
        }

        val subName = if (finFilePath.startsWith("finfile://usr/")) {
            finFilePath.substring(14)
        } else {
            finFilePath.substring(10)
        }
        FLog.d(TAG, "getFinFileAbsolutePath subName:$subName")

        if (TextUtils.isEmpty(subName)) {
            return null
        }

        val finStoreName = applet?.finStoreName ?: process?.finStoreName
        val finStoreName2 = finStoreName.nullToEmpty()
        val frameworkVersion = applet?.frameworkVersion ?: process?.frameworkVersion
        val frameworkVersion2 = frameworkVersion.nullToEmpty()

        // The prefix picks which directory provider resolves the name; all three are rooted on the
        // same store name, framework version and appId.
        val appletDirProvider =
                if (finFilePath.startsWith("finfile://usr/")) {
                    AppletUsrDirProvider(context, finStoreName2, frameworkVersion2, appId)
                } else if (finFilePath.startsWith("finfile://tmp_")) {
                    AppletTempDirProvider(context, finStoreName2, frameworkVersion2, appId)
                } else {
                    // finfile://store_
                    AppletStoreDirProvider(context, finStoreName2, frameworkVersion2, appId)
                }

        val filePath = appletDirProvider.getFileCompat(subName).absolutePath
        if (TextUtils.isEmpty(filePath)) {
            FLog.d(TAG, "getFinFileAbsolutePath filePath is empty")
            return null
        }

        return filePath
    }

    /**
     * Like getFinFileAbsolutePath but for a file that may not exist yet, always looked up as
     * RELEASE. The result is the resolved parent directory plus the file name taken from the whole
     * URI, and for usr paths the parent directories are created first.
     */
    fun getFinFileAbsolutePathCanNoExist(context: Context, appId: String, finFilePath: String): String? {
        FLog.d(TAG, "getFinFileAbsolutePathCanNoExist finFilePath:$finFilePath")

        val applet = appletStore.loadByType(appId, FinAppletType.RELEASE)
        val process = AppletProcessManager.findByAppId(appId)

        if (applet == null && process == null) {
            return null
        }

        if (!(finFilePath.startsWith("finfile://usr/") || finFilePath.startsWith("finfile://tmp_") || finFilePath.startsWith("finfile://store_"))) {
            FLog.d(TAG, "getFinFileAbsolutePathCanNoExist finFilePath invalid")
            return null
        }

        val subName = if (finFilePath.startsWith("finfile://usr/")) {
            finFilePath.substring(14)
        } else {
            finFilePath.substring(10)
        }
        FLog.d(TAG, "getFinFileAbsolutePathCanNoExist subName:$subName")

        if (TextUtils.isEmpty(subName)) {
            return null
        }

        // The file name is taken from the full URI, not from subName, and is joined to the
        // directory resolved from subName.
        val fileName = finFilePath.extractFileName()
        if (fileName.isNullOrEmpty()) {
            FLog.d(TAG, "getFinFileAbsolutePathCanNoExist fileName is empty")
            return null
        }

        val finStoreName = applet?.finStoreName ?: process?.finStoreName
        val finStoreName2 = finStoreName.nullToEmpty()
        val frameworkVersion = applet?.frameworkVersion ?: process?.frameworkVersion
        val frameworkVersion2 = frameworkVersion.nullToEmpty()

        val resDir =
                when {
                    finFilePath.startsWith("finfile://usr/") -> {
                        val dir = AppletUsrDirProvider(context, finStoreName2, frameworkVersion2, appId).getFileCompat(subName).parent!! + File.separator
                        val dir2 = File(dir)
                        // Only the usr branch creates missing directories; a failed mkdirs is only
                        // logged and the path is still returned.
                        if (!dir2.exists()) {
                            if (dir2.mkdirs()) {
                                FLog.d(TAG, "getFinFileAbsolutePathCanNoExist create dir success")
                            } else {
                                FLog.d(TAG, "getFinFileAbsolutePathCanNoExist create dir fail")
                            }
                        }
                        dir
                    }
                    finFilePath.startsWith("finfile://tmp_") -> {
                        AppletTempDirProvider(context, finStoreName2, frameworkVersion2, appId).getFileCompat(subName).parent!! + File.separator
                    }
                    finFilePath.startsWith("finfile://store_") -> {
                        AppletStoreDirProvider(context, finStoreName2, frameworkVersion2, appId).getFileCompat(subName).parent!! + File.separator
                    }
                    else -> null
                }

        if (TextUtils.isEmpty(resDir)) {
            FLog.d(TAG, "getFinFileAbsolutePathCanNoExist resDir is empty")
            return null
        }

        val result = resDir + fileName
        FLog.d(TAG, "getFinFileAbsolutePathCanNoExist return $result")
        return result
    }

    /**
     * Returns the release applet's source directory with a trailing separator; whether it exists
     * is not checked.
     */
    fun getAppletSourcePath(context: Context, appId: String): String? {
        val applet = appletStore.loadByType(appId, FinAppletType.RELEASE)
        val process = AppletProcessManager.findByAppId(appId)

        if (applet == null && process == null) {
            return null
        }

        val finStoreName = applet?.finStoreName ?: process?.finStoreName
        val finStoreName2 = finStoreName.nullToEmpty()
        val frameworkVersion = applet?.frameworkVersion ?: process?.frameworkVersion
        val frameworkVersion2 = frameworkVersion.nullToEmpty()

        val rrc = StorageUtil.getMiniAppSourceDir(context, finStoreName2, frameworkVersion2, appId)
        return rrc.absolutePath + File.separator
    }

    fun getAppletUserDataPath(context: Context, appId: String): String? {
        return getAppletUserDataPath(context, appId, FinAppletType.RELEASE)
    }

    /**
     * Uses the provider's writable user directory and returns it with a trailing separator so
     * callers can append file names.
     */
    fun getAppletUserDataPath(context: Context, appId: String, appletType: FinAppletType): String? {
        val applet = appletStore.loadByType(appId, appletType)
        val process = AppletProcessManager.findByAppId(appId)

        if (applet == null && process == null) {
            return null
        }

        val finStoreName = applet?.finStoreName ?: process?.finStoreName
        val finStoreName2 = finStoreName.nullToEmpty()
        val frameworkVersion = applet?.frameworkVersion ?: process?.frameworkVersion
        val frameworkVersion2 = frameworkVersion.nullToEmpty()

        val usrDir = AppletUsrDirProvider(context, finStoreName2, frameworkVersion2, appId).getDirForWrite()
        return usrDir.absolutePath + File.separator
    }

    fun getAppletTempPath(context: Context, appId: String): String? {
        return getAppletTempPath(context, appId, FinAppletType.RELEASE)
    }

    /**
     * Same record-or-process lookup as the user path, but for the temp directory.
     */
    fun getAppletTempPath(context: Context, appId: String, finAppletType: FinAppletType): String? {
        val applet = appletStore.loadByType(appId, finAppletType)
        val process = AppletProcessManager.findByAppId(appId)

        if (applet == null && process == null) {
            return null
        }

        val finStoreName = applet?.finStoreName ?: process?.finStoreName
        val finStoreName2 = finStoreName.nullToEmpty()
        val frameworkVersion = applet?.frameworkVersion ?: process?.frameworkVersion
        val frameworkVersion2 = frameworkVersion.nullToEmpty()

        return AppletTempDirProvider(context, finStoreName2, frameworkVersion2, appId).getDirForWrite().absolutePath + File.separator
    }

    /**
     * getApplet forces a reload, so the usage count is read fresh; an applet never used returns
     * null.
     */
    fun getUsedApplet(appId: String): FinApplet? {
        return getApplet(appId, FinAppletType.RELEASE)?.takeIf { it.numberUsed > 0 }
    }

    /**
     * Keeps used-store entries of the current userId with a positive count, loads each as a
     * RELEASE record (entries with no record are dropped), and sorts with finAppletComparator; a
     * null store result gives an empty list.
     */
    fun getUsedApplets(): List<FinApplet> {
        val applets =
            usedAppletStore.getAll()?.filter { it.userId == finAppConfig.userId }?.filter { it.numberUsed > 0 }?.mapNotNull {
                appletStore.loadByType(it.id, FinAppletType.RELEASE)
            }?.sortedWith(finAppletComparator) ?: listOf()
        return applets
    }

    /**
     * Convenience overload that marks the download as initiative.
     */
    fun downloadApplets(
        context: Context,
        apiServer: String,
        appIds: List<String>,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    ) {
        downloadApplets(context, apiServer, appIds, true, callback)
    }

    /**
     * Downloads the given applets from the matched store. If no framework info is recorded for the
     * store name, the framework is downloaded first inside runAsync. The applet download runs only
     * when that completes successfully; otherwise the caller gets FRAMEWORK_DOWNLOAD_ERROR.
     */
    fun downloadApplets(
        context: Context,
        apiServer: String,
        appIds: List<String>,
        isInitiative: Boolean,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    ) {
        val finStore = finStores.get(apiServer)
        if (finStore == null) {
            callback.onError(
                11002,
                context.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message).defaultIfEmpty()
            )
            return
        }

        val storeName = finStore.finStoreConfig.storeName
        if (FrameworkInstaller.loadFrameworkInfo(context, storeName) != null) {
            finStore.downloadApplets(context, appIds, isInitiative, callback)
        } else {
            runAsync {
                finStore.downloadFramework(context, onSubscribe = { _ ->

                }, onComplete = {
                    if (it) {
                        finStore.downloadApplets(context, appIds, isInitiative, callback)
                    } else {
                        callback.onError(FinError.FRAMEWORK_DOWNLOAD_ERROR, context.getLocalResString(R.string.fin_applet_error_code_framework_download_fail))
                    }
                })
            }
        }

    }

    /**
     * Removes every trace of one applet. Files and per-applet stores are deleted first for every
     * stored record with this id, since each record supplies its own store name and framework
     * version. Cookies and preferences follow, then the database rows.
     */
    fun removeUsedApplet(appId: String) {

        appletStore.loadAll()?.filter { it.id == appId }?.forEach { applet ->
            val finStoreName = applet.finStoreName.nullToEmpty()
            val appletDirWithoutFramework = StorageUtil.getAppletDirWithoutFramework(application, finStoreName, appId)
            FileUtils.delete(appletDirWithoutFramework.absolutePath)
            val appArchive = StorageUtil.getAppArchive(application, finStoreName, appId)
            FileUtils.delete(appArchive.absolutePath)
            val miniAppDir = StorageUtil.getMiniAppDir(application, finStoreName, applet.frameworkVersion.nullToEmpty(), appId)
            FileUtils.delete(miniAppDir.absolutePath)
            // The background-fetch and request-cache stores are cleared per record's apiUrl, so
            // records from different servers are each cleaned.
            StoreManager.clearStore(application, "backgroundfetch", applet.apiUrl, appId)
            StoreManager.clearStore(application, "requestcache", applet.apiUrl, appId)
        }

        PersistentCookieJar(application).removeCookies(appId)
        deleteAppletSharedPrefs(listOf(appId))

        appletStore.remove(appId)

        privacySettingStore.remove(appId)
        usedAppletStore.removeIf { it.id == appId }
        appletExtInfoStore.remove(appId)
    }

    /**
     * Always forces a reload from the database for the requested type.
     */
    fun getApplet(appId: String, appType: FinAppletType): FinApplet? {
        return appletStore.loadByType(appId, appType, true)
    }

    /**
     * Reads the RELEASE record without forcing a reload; a missing record counts as zero uses and
     * returns false.
     */
    fun isUsedApplet(appId: String): Boolean {
        val finApplet = appletStore.loadByType(appId, FinAppletType.RELEASE)

        return (finApplet?.numberUsed ?: 0) > 0
    }

    companion object {

        private const val TAG = "FinAppManager"
    }
}
