/*
 * Locates, fetches and unpacks the code packages of a mini-program so a page or game module can
 * run, and tracks which package scripts the JS engine has injected or finished loading. Requests
 * enter through initPackages, getPackages, getGameSubpackage and checkPreDownloadSubpackages. Each
 * resolves a page path or root to a Package and then goes through getPackage, which picks bundled
 * assets, host-supplied files or a network download. Downloads go through the host's
 * AppletDownloader, and archives are unpacked by unzipSubpackage, which leaves a marker file in
 * the target directory. App data is read live from the Host on every access, while the
 * page-to-package map is built once, on the first lookup.
 */
package com.syvonix.lib.applet.subpackage

import android.app.Activity
import android.text.TextUtils

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.FinAppStreamLoadUnzippedInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.isNotNullOrEmpty
import com.syvonix.lib.applet.modules.ext.isNotTrue
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.pagePath
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.logOfflinePackage
import com.syvonix.lib.applet.modules.offline_package.AbsOfflinePackageFactory
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipListener
import com.syvonix.lib.applet.utils.ZipUtils

import org.json.JSONObject

import java.io.File

/**
 * Each instance is bound to one activity and host, and every storage path and string resource is
 * resolved through them. getPackage and getPackages are synchronized on the instance; getPackages
 * calls getPackage while it already holds that reentrant lock.
 */
class PackageManager2(private val activity: Activity, private val host: Host) {
    /** 保存第一次解析到的packageName -> packagePages 的映射关系 */
    private val packageNamePages = hashMapOf<String, HashSet<String>>()
    /**
     * Set by loadPackageMap and never reset, so the map is built only once; pages of packages that
     * appear in finAppInfo later are not in it.
     */
    private var packagesLoaded = false
    /**
     * Script names reported as injected through onPackageJSLoad or onPackageJSLoadAll; only
     * isInjected reads this set. Entries are never removed.
     */
    private val loadedPackageJSs by lazy { hashSetOf<String>() }
    /**
     * Names reported as fully loaded through onPackageJSLoadCompleted; isPackageJsLoaded,
     * isLoadedAll and hasAppFiles read this set. Entries are never removed.
     */
    private val loadCompletedPackageJSs by lazy { hashSetOf<String>() }

    /**
     * Null when the config names no offline factory class, and then loadLocalPackage has no way to
     * obtain a missing archive from the host.
     */
    private val localPackageFactory by lazy {
        host.finAppConfig.offlinePackageFactoryClass?.let { factoryClass ->
            AbsOfflinePackageFactory.create(factoryClass)
        }
    }

    /**
     * if the package is not found, return null
     * if the package is found, return the package info
     */
    fun findPreDownloadPackage(name: String?): Package? {
        if (name.isNullOrBlank()) {
            return null
        }

        // A root given with a trailing slash is also tried with the slash replaced by an
        // underscore. For example, "sub/" is matched against both "sub/" and "sub_".
        val nameOrRootFind = if (name.endsWith("/")) {
            "${name.removeSuffix("/")}_"
        } else {
            name
        }

        FLog.d(TAG, "checkPreDownloadSubpackages nameOrRoot : $name ; nameOrRootFind : $nameOrRootFind")

        // The first entry whose name or root equals either spelling wins, and null entries are
        // passed over by the safe calls. The result is null when the app has no package list.
        packages?.find {
            (it?.name == name) || (it?.root == name) || (it?.name == nameOrRootFind) || (it?.root == nameOrRootFind)
        }?.run {
            return this
        }

        return null
    }

    fun hasPackages(): Boolean {
        return !packages.isNullOrEmpty()
    }

    /**
     * Location of a stream-loaded (ftpkg) package file under the store, framework version and app
     * id; getPackage and the game loaders check only whether this file exists.
     */
    fun getPackageFile(packName: String?): File {
        return StorageUtil.getMiniAppStoragePackFile(activity, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, appInfo.appId, packName)
    }

    fun isPackageJsLoaded(name: String?): Boolean {
        if (name.isNullOrBlank()) {
            return false
        }

        // Only completed loads count here; a name that was only injected through onPackageJSLoad
        // still returns false.
        return loadCompletedPackageJSs.contains(name)
    }

    fun onPackageJSLoad(name: String?) {
        if (name.isNullOrBlank()) {
            return
        }
        // add returns false for a name already present, so the log line is written only on the
        // first report of each name.
        if (loadedPackageJSs.add(name)) {
            FLog.d(TAG, "onPackageJSLoad $loadedPackageJSs")
        }
    }

    /**
     * 根据小程序页面路径找到包名称
     * if not found, return null
     */
    fun findPackageByPage(pageName: String?): Package? {
        // The raw page name goes through the pagePath extension first, and the map keys are
        // compared with that result.
        val stripPageName = pageName.pagePath
        if (stripPageName.isBlank()) {
            return null
        }

        // The page map is built lazily on the first lookup.
        if (!packagesLoaded) {
            loadPackageMap()
        }

        // try to find in the packages
        packageNamePages.forEach { (packageName, pages) ->
            if (pages.contains(stripPageName)) {
                // The map holds only names, so the Package object is looked up again by name in
                // the current list.
                packages!!.forEach {
                    if (it?.name == packageName) {
                        return it
                    }
                }
            }
        }

        // not found
        return null
    }

    fun initPackages(callback: FinCallback<List<Package>>?) {
        // Local applets return right away without invoking the callback at all.
        if (appInfo.isLocalApplet) {
            return
        }
        // Path precedence is: the configured root path, overridden by a non-blank start pageURL,
        // with any leading slash stripped. If the result is blank, the first page of __APP__ is
        // used. For example, pageURL "/pages/home/index" becomes "pages/home/index".
        var path: String = appConfig.rootPath
        val startParams = host.appletRunner.getStartParams()
        FLog.d(TAG, "initPackages startParams : $startParams")
        if (startParams != null) {
            val pageURL = startParams.pageURL
            if (!pageURL.isNullOrBlank()) {
                path = pageURL
            }
        }
        path = path.removePrefix("/")
        if (path.isBlank()) {
            val appPackage = getAppPackage()
            if (appPackage != null) {
                val pages = appPackage.pages
                if (!pages.isNullOrEmpty()) {
                    path = pages[0] ?: ""
                }
            }
        }
        FLog.d(TAG, "initPackages path : $path")
        // pack only checks that something can be loaded. It defaults to __APP__ and is replaced by
        // the page's own package when one is found; getPackages later resolves the package again
        // from path.
        var pack = getAppPackage()
        if (path.isNotBlank()) {
            val pagePackage = findPackageByPage(path)
            if (pagePackage != null) {
                pack = pagePackage
            }
        }
        FLog.d(TAG, "initPackages pack : $pack")
        // Error 13001 is reported when neither the page's package nor __APP__ exists.
        if (pack == null) {
            callback?.onError(
                13001,
                activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
            )
            return
        }

        // The work runs through runAsync, and every callback is dropped once the activity is
        // finishing or destroyed, so a closed screen receives nothing.
        runAsync {
            getPackages(path, object : FinCallback<List<Package>> {
                override fun onSuccess(result: List<Package>) {
                    FLog.d(TAG, "initPackages getPackages onSuccess")
                    if (activity.isFinishingOrDestroyed()) {
                        return
                    }
                    callback?.onSuccess(result)
                }

                override fun onError(code: Int, message: String?) {
                    if (activity.isFinishingOrDestroyed()) {
                        return
                    }
                    callback?.onError(code, message)
                }

                override fun onProgress(code: Int, message: String?) {
                    if (activity.isFinishingOrDestroyed()) {
                        return
                    }
                    callback?.onProgress(code, message)
                    // Progress codes 101–104 are also turned into applet events after being passed
                    // on.
                    reportSubpackageEvent(code, message)
                }
            })
        }
    }

    fun isAppPackage(pack: Package): Boolean {
        // A package named "__APP__" is the main package, which shared (non-independent) packages
        // depend on.
        return pack.name == "__APP__"
    }

    fun getAppPackage(): Package? {
        return packages?.find {
            it != null && isAppPackage(it)
        }
    }

    /**
     * Staging file for a stream-loaded package. It is renamed to getPackageFile only when the
     * recorded sha256 matches, and deleted otherwise.
     */
    fun getTempPackageFile(packName: String?): File {
        return StorageUtil.getMiniAppStorePackUnzipDir(activity, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, appInfo.appId, packName)
    }

    /**
     * The archive is the package's filename if one is set, otherwise "<name>.zip", inside the
     * archive dir of info or, by default, of the current app. For example, name "sub1" with no
     * filename gives sub1.zip.
     */
    fun resolvePackageFile(pack: Package, info: FinAppInfo? = null): File {
        val dir = StorageUtil.getMiniAppArchiveDir(activity, info ?: appInfo)
        val filename = pack.filename
        val zipName = if (filename.isNullOrBlank()) "${pack.name}.zip" else filename
        return File(dir, zipName)
    }

    fun getStreamLoadDir(): File {
        // A null or empty framework version is replaced by "0.0.0", so the directory path still
        // gets a version segment.
        val version = appInfo.frameworkVersion.let {
            if (TextUtils.isEmpty(it)) "0.0.0" else it!!
        }
        return StorageUtil.getStreamLoadDir(activity, appInfo.finStoreConfig.storeName, version, appInfo.appId)
    }

    /**
     * Shared directory into which unzipPackageSync unpacks regular packages.
     */
    fun getMiniAppSourceDir(): File {
        return StorageUtil.getMiniAppSourceDir(activity, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, appInfo.appId)
    }

    /**
     * Prepares the single __APP__ entry package of a game. Non-game apps return without calling
     * the callback; an empty package list reports 13001 and a missing __APP__ reports -3.
     */
    private fun getGameEntryPackage(callback: FinCallback<List<Package>>) {
        if (!appInfo.isGame) {
            return
        }
        val pkgs = packages
        if (pkgs.isNullOrEmpty()) {
            callback.onError(
                13001,
                activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
            )
            return
        }
        var mainPkg: Package? = null
        val startParams = host.appletRunner.getStartParams()
        FLog.d(TAG, "getGameEntryPackage startParams=$startParams")
        // Both branches pick the first non-null package named __APP__; the start-params branch
        // only adds per-package logging.
        if (startParams != null) {
            FLog.d(TAG, "getGameEntryPackage path=${startParams.pageURL} packages.size=${packages!!.size}")
            for (pkg in packages!!) {
                if (pkg == null) {
                    continue
                }
                FLog.d(TAG, "getGameEntryPackage pkg=$pkg")
                if (pkg.name == "__APP__") {
                    mainPkg = pkg
                    break
                }
            }
        } else {
            mainPkg = packages!!.find {
                it?.name == "__APP__"
            }
        }
        FLog.d(TAG, "getGameEntryPackage mainPkg=$mainPkg")
        if (mainPkg == null) {
            callback.onError(-3, activity.getString(R.string.fin_game_no_entry_package))
            return
        }


        val file = getPackageFile(mainPkg.name)

        // Ftpkg path: when a stream URL is set and the package file already exists, nothing is
        // unzipped.
        if (file.exists() && mainPkg.ftpkgUrl.isNotNullOrEmpty()) {
            // 有流加载增量包
            val info: FinAppStreamLoadUnzippedInfo? =
                StorageUtil.getUnzippedInfo(activity, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, mainPkg.name ?: "", appInfo.appId)
            val streamLoadFile = getTempPackageFile(mainPkg.name)

            // A non-empty staged temp file replaces the package file if its sha256 equals the one
            // recorded at the last unzip, and is deleted otherwise. Without recorded info the temp
            // file is left alone.
            if (info != null && streamLoadFile.exists() && streamLoadFile.length() > 0) {
                if (mainPkg.ftpkgSha256 == info.appFtpkgSha256) {
                    streamLoadFile.renameTo(file)
                } else {
                    streamLoadFile.delete()
                }
            }

            // The cache is cleared and the ftpkg flag for this app is set again before success is
            // reported.
            AppletCacheUtils.clear()
            AppletCacheUtils.setFtpkgCache(appInfo.appId, true)
            callback.onSuccess(listOf(mainPkg))
            return
        }

        val zipFile = File(StorageUtil.getMiniAppArchiveDir(activity, appInfo), mainPkg.filename!!)
        // Zip path: the whole shared source directory is deleted first, so previously unpacked
        // game files are gone before the archive is checked.
        val entryFile = File(appConfig.getMiniAppSourcePath(activity))
        entryFile.deleteRecursively()

        // A local zip is reused only when its MD5 equals fileMd5 and the package has no ftpkg URL.
        // In every other case the zip is deleted and downloaded again.
        if (zipFile.exists() && mainPkg.fileMd5 == FileUtils.getFileMd5(zipFile)) {
            if (mainPkg.ftpkgUrl?.isNotEmpty() != true) {
                // 全量输出
                unzipSubpackage(mainPkg, zipFile, entryFile, null, null, object : FinCallback<Any> {
                    override fun onSuccess(result: Any?) {
                        FLog.d(TAG, "getGameEntryPackage unzip onSuccess result=$result")
                        callback.onSuccess(listOf(mainPkg))
                    }

                    override fun onError(code: Int, message: String?) {
                        FLog.d(TAG, "getGameEntryPackage unzip onError($code, $message)")
                        callback.onError(code, message)
                    }

                    override fun onProgress(code: Int, message: String?) {
                        callback.onProgress(code, message)
                    }
                })
                return
            }
        }

        // 删除已有的zip包
        if (zipFile.exists()) {
            zipFile.delete()
        }

        // 下载zip
        packageDownloader.downloadAppletByInfo(appInfo, mainPkg, object : FinSimpleCallback<File>() {
            override fun onSuccess(result: File) {
                FLog.d(TAG, "getGameEntryPackage download onSuccess result=$result")
                // In ftpkg mode (cache flag set) the downloader is expected to have written the
                // package file, and success is reported only if that file exists. Otherwise the
                // downloaded archive is unzipped into the source dir.
                if (AppletCacheUtils.isCached(host.finAppInfo.appId)) {
                    val file: File = getPackageFile(mainPkg.name)
                    if (file.exists()) {
                        callback.onSuccess(listOf(mainPkg))
                    }
                } else {
                    unzipSubpackage(mainPkg, result, entryFile, null, null, object : FinCallback<Any> {
                        override fun onSuccess(result: Any?) {
                            FLog.d(TAG, "getGameEntryPackage download unzip onSuccess result=$result")
                            callback.onSuccess(listOf(mainPkg))
                        }

                        override fun onError(code: Int, message: String?) {
                            FLog.d(TAG, "getGameEntryPackage download unzip onError($code, $message)")
                            callback.onError(code, message)
                        }

                        override fun onProgress(code: Int, message: String?) {
                            callback.onProgress(code, message)
                        }
                    })
                }
            }

            override fun onError(code: Int, message: String?) {
                FLog.d(TAG, "getGameEntryPackage download onError($code, $message)")
                callback.onError(code, message)
            }

            override fun onProgress(code: Int, message: String?) {
                callback.onProgress(code, message)
            }
        })
    }

    /**
     * Unpacks a regular package into the shared source directory. On failure the zip is deleted,
     * so the next getPackage finds no archive and downloads again.
     */
    private fun unzipPackageSync(pack: Package, zipFile: File, callback: FinCallback<Package>) {
        callback.onProgress(1, "unzipPackageSyncWithoutDuplicate start")
        val jsFiles = mutableListOf<String>()
        val sourceDir = getMiniAppSourceDir()
        // Markers already in the source dir decide the file list. Any unzip marker adds the view
        // html files; an __APP__ or independent marker adds the app-level scripts.
        val noUnzippedPackInfo = hasNoUnzippedPackInfo(sourceDir)
        if (!noUnzippedPackInfo) {
            jsFiles.add("view-lazy.html")
            jsFiles.add("view.html")
        }

        val noAppPackInfo = hasNoAppPackInfo(sourceDir)
        if (!noAppPackInfo) {
            jsFiles.add("common.app.js")
            jsFiles.add("pageframe.js")
            jsFiles.add("webview.app.js")
        }
        // Maps shared file names to package-prefixed names; for package sub1, appservice.app.js
        // maps to sub1_appservice.app.js. The map and the list are both handed to ZipUtils.unzip.
        val filterAppFiles = mutableMapOf(
            getSubPackageConfigFileName() to getSubPackageConfigJsonFileName(pack),
            "appservice.app.js" to getAppServiceAppJSFileName(pack)
        )
        unzipSubpackage(pack, zipFile, sourceDir, filterAppFiles, jsFiles, object : FinCallback<Any> {
            override fun onSuccess(result: Any?) {
                callback.onSuccess(pack)
            }

            override fun onError(code: Int, message: String?) {
                zipFile.delete()
                callback.onError(code, message)
            }

            override fun onProgress(code: Int, message: String?) {
                callback.onProgress(code, message)
            }
        })

    }

    /**
     * Turns progress codes into applet events: 101 and 103 carry a package name, while 102 and 104
     * carry "name&size". For example, 102 with "sub1&20480" sends download_sub_package_done for
     * sub1 with packageSize 20480. Any other code is ignored.
     */
    private fun reportSubpackageEvent(eventType: Int, data: String?) {

        fun sendEvent(eventName: String, packName: String, size: Long?) {
            host.appletController.onFinAppletEvent(
                eventName,
                packName,
                success = true,
                extras = mapOf("packageSize" to size)
            )
        }

        when (eventType) {
            101 -> {
                sendEvent("download_sub_package_start", data ?: "", null)
            }
            102 -> {
                sendEvent("download_sub_package_done", data?.substringBefore("&") ?: "", data?.substringAfter("&")?.toLong())
            }
            103 -> {
                sendEvent("unzip_sub_package_start", data ?: "", null)
            }
            104 -> {
                sendEvent("unzip_sub_package_done", data?.substringBefore("&") ?: "", data?.substringAfter("&")?.toLong())
            }
        }
    }

    fun isLoadedAll(pages: List<String>?): Boolean {
        // Returns false for null or empty input; otherwise every page must have been reported
        // through onPackageJSLoadCompleted.
        if (pages.isNullOrEmpty()) {
            return false
        }
        return loadCompletedPackageJSs.containsAll(pages)
    }

    @Synchronized
    fun getPackage(pack: Package, callback: FinCallback<Package>) {
        // Picks the source by app type: bundled assets, files supplied by the host app, or a
        // remote download with the remaining logic.
        if (appInfo.isLocalAssetsApplet) {
            loadPackageFromAssets(pack, callback)
        } else if (appInfo.isLocalApplet) {
            loadLocalPackage(pack, callback)
        } else {
            val zipFile = resolvePackageFile(pack)
            val zipExists = zipFile.exists()

            // 判断ftpkg
            if (zipExists) {
                // Fast path: a package without a stream URL whose zip exists and whose unzip is
                // recorded needs no further work.
                if (pack.ftpkgUrl.isNullOrEmpty()) {
                    if (isUnzipped(pack)) {
                        callback.onSuccess(pack)
                        return
                    }
                }
            }

            // Any package with a stream URL switches this app into ftpkg cache mode before the
            // download decision.
            if (pack.ftpkgUrl.isNotNullOrEmpty()) {
                AppletCacheUtils.setFtpkgCache(appInfo.appId, true)
            }

            var streamLoad = false
            var newMD5 = pack.fileMd5
            var nowMD5 = FileUtils.getFileMd5(zipFile)

            var lastAppFtpkgSha256 = ""

            val isCached = AppletCacheUtils.isCached(appInfo.appId)
            // In ftpkg mode with a sha256 set, a non-empty staged file is promoted if its sha
            // matches the last recorded one and deleted otherwise. An existing non-empty package
            // file also counts as stream-loaded.
            if (isCached && pack.ftpkgSha256.isNotNullOrEmpty()) {
                val info: FinAppStreamLoadUnzippedInfo? =
                    StorageUtil.getUnzippedInfo(
                        activity,
                        appInfo.finStoreConfig.storeName,
                        appInfo.frameworkVersion,
                        pack.name ?: "",
                        appInfo.appId
                    )
                if (info != null) {
                    lastAppFtpkgSha256 = info.appFtpkgSha256
                }
                val streamLoadFile = getTempPackageFile(pack.name)
                val packageFile = getPackageFile(pack.name)
                when {
                    (streamLoadFile.exists() && streamLoadFile.length() > 0) -> {
                        // 增量包有内容
                        if (pack.ftpkgSha256 != lastAppFtpkgSha256) {
                            // 当前版本需要的sha256和上个版本使用的sha256不一样，需要重新下载
                            streamLoadFile.delete()
                            streamLoad = false
                        } else {
                            // sha256 一致，直接移动到正式包目录
                            streamLoadFile.renameTo(packageFile)
                            streamLoad = true
                        }
                    }
                    (packageFile.exists() && packageFile.length() > 0) -> {
                        // 正式包已存在，是否需要下载在后面根据 sha256 判断
                        streamLoad = true
                    }
                    else -> {}
                }
                if (streamLoad) {
                    AppletCacheUtils.clear()
                }
            }

            // In ftpkg mode, no download is needed only if a stream file is in place and its sha
            // matches the recorded one or none was recorded; for example, sha "abc" recorded as
            // "abc" skips the download. Otherwise the zip must exist and have a non-blank MD5
            // equal to fileMd5.
            val needDownload = if (isCached) {
                !(streamLoad && (pack.ftpkgSha256 == lastAppFtpkgSha256 || lastAppFtpkgSha256.isBlank()))
            } else {
                !(zipExists && !nowMD5.isNullOrBlank() && newMD5 == nowMD5)
            }
            FLog.d(TAG, "getPackage name:${pack.name} needDownload:${needDownload} pack:$pack")

            if (needDownload) {
                // 删除已存在的下载文件
                StorageUtil.getMiniAppDownloadFile(activity, appInfo, pack)?.let {
                    if (it.exists()) {
                        it.delete()
                    }
                }

                val c = pack.name ?: ""
                // Codes 101 and 102 feed the download events in reportSubpackageEvent; 102 carries
                // the downloaded size after "&".
                callback.onProgress(101, c)
                packageDownloader.downloadAppletByInfo(appInfo, pack, object : FinSimpleCallback<File>() {
                    override fun onSuccess(result: File) {
                        callback.onProgress(
                            102,
                            "$c&${result.length()}"
                        )
                        val resolvedZipFile = resolvePackageFile(pack)
                        // In ftpkg mode the downloader is expected to produce the package file
                        // itself, so no unzip happens here; if that file is absent, an error
                        // is reported.
                        if (AppletCacheUtils.isCached(host.finAppInfo.appId)) {
                            val file: File = getPackageFile(pack.name)
                            if (file.exists()) {
                                callback.onSuccess(pack)
                            } else {
                                callback.onError(
                                    9000,
                                    activity.getString(R.string.fin_applet_error_code_subpackage_file_not_exist)
                                )
                            }
                            AppletCacheUtils.clear()
                            return
                        }
                        // Without ftpkg, an already unpacked package is reused, otherwise the
                        // archive at the usual path is unpacked. A missing archive reports 9000.
                        if (resolvedZipFile.exists()) {
                            if (isUnzipped(pack)) {
                                callback.onSuccess(pack)
                            } else {
                                unzipPackageSync(pack, resolvedZipFile, callback)
                            }
                        } else {
                            callback.onError(
                                9000,
                                activity.getString(R.string.fin_applet_error_code_subpackage_file_not_exist)
                            )
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        callback.onError(code, message)
                    }
                })
            } else {
                // No download needed: success for a ready stream file or an already unpacked
                // package, otherwise unpack the matching zip.
                if (streamLoad) {
                    callback.onSuccess(pack)
                } else if (isUnzipped(pack)) {
                    callback.onSuccess(pack)
                } else {
                    unzipPackageSync(pack, zipFile, callback)
                }
            }
        }
    }

    @Synchronized
    fun getPackages(path: String?, callback: FinCallback<List<Package>>, checkPreDownload: Boolean = false, checkIndependent: Boolean = true) {
        FLog.d(TAG, "getPackages path:$path isGame=${appInfo.isGame}")
        if (appInfo.isGame == true) {
            getGameEntryPackage(callback)
            return
        }
        if (path.isNullOrBlank()) {
            callback.onError(
                13001,
                activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
            )
            return
        }

        val mSourceDir = getMiniAppSourceDir()
        // An app without a package list has one unpacked tree. Success with an empty list is given
        // only if path exists under the source dir.
        if (!hasPackages()) {
            if (File(mSourceDir, path).exists()) {
                callback.onSuccess(emptyList())
            } else {
                callback.onError(
                    13001,
                    activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
                )
            }
            return
        }

        val pack = if (checkPreDownload) {
            findPreDownloadPackage(path)
        } else {
            findPackageByPage(path)
        }
        if (pack == null) {
            callback.onError(
                13001,
                activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
            )
            return
        }

        val isAppPackage = isAppPackage(pack)
        // A null independent flag counts as false.
        var isIndependent: Boolean = pack.independent ?: false
        FLog.d(TAG, "getPackages isAppPackage=$isAppPackage independent=$isIndependent")

        fun doGetPackage() {
            getPackage(pack, object : FinCallback<Package> {
                override fun onSuccess(result: Package?) {
                    callback.onSuccess(listOf(pack))
                }

                override fun onError(code: Int, message: String?) {
                    callback.onError(code, message)
                }

                override fun onProgress(code: Int, message: String?) {
                    callback.onProgress(code, message)
                }
            })
        }

        // __APP__ and independent packages are loaded alone, and the result holds just that
        // package.
        if (isAppPackage || isIndependent) {
            doGetPackage()
        } else {
            val appPackage = getAppPackage()
            if (appPackage == null) {
                callback.onError(
                    13001,
                    activity.getString(R.string.fin_applet_page_not_found_notice).defaultIfEmpty()
                )
                return
            }

            // __APP__ counts as present once both __APP__.js and pageframe.js have been reported
            // as completely loaded.
            val hasApp = hasAppFiles()

            // The calls run in sequence: the sub package is requested only after __APP__ succeeds,
            // and the result is [__APP__, pack]. Any error ends the chain.
            if (!hasApp && checkIndependent) {
                // 先加载__APP__的分包
                getPackage(appPackage, object : FinCallback<Package> {
                    override fun onSuccess(result: Package?) {
                        // 再加载其它分包
                        getPackage(pack, object : FinCallback<Package> {
                            override fun onSuccess(result: Package?) {
                                callback.onSuccess(listOf(appPackage, pack))
                            }

                            override fun onError(code: Int, message: String?) {
                                callback.onError(code, message)
                            }

                            override fun onProgress(code: Int, message: String?) {
                                callback.onProgress(code, message)
                            }
                        })
                    }

                    override fun onError(code: Int, message: String?) {
                        callback.onError(code, message)
                    }

                    override fun onProgress(code: Int, message: String?) {
                        callback.onProgress(code, message)
                    }
                })
            } else {
                // 已经加载过__APP__分包，那么可以直接加载其它分包
                doGetPackage()
            }
        }
    }

    /**
     * Prepares a game sub package by root and reports its directory. The returned info tells how
     * it is served: from 1 means local, 2 means downloading, and both 0 means no package has that
     * root. When several packages share the root, each is processed and the last one decides the
     * returned info.
     */
    fun getGameSubpackage(moduleName: String, callback: FinCallback<File>): GameSubpackageTaskInfo {
        fun doUnzip(pack: Package, archiveFile: File, sourceDir: File) {
            // The callback receives the root directory inside the source dir, not the archive.
            val entryFile = File(sourceDir, pack.root!!)
            FLog.d(TAG, "getGameSubpackage doUnzip entryFile=${entryFile.absolutePath}")
            unzipSubpackage(pack, archiveFile, sourceDir, null, null, object : FinCallback<Any> {
                override fun onSuccess(result: Any?) {
                    callback.onSuccess(entryFile)
                }

                override fun onError(code: Int, message: String?) {
                    callback.onError(code, message)
                }

                override fun onProgress(code: Int, message: String?) {
                    callback.onProgress(code, message)
                }
            })
        }

        var taskInfo = GameSubpackageTaskInfo(0, 0)
        val pkgs = packages
        if (pkgs != null) {
            for (pack in pkgs) {
                if (pack != null && pack.root == moduleName) {
                    val zipFile = File(StorageUtil.getMiniAppArchiveDir(activity, appInfo), pack.filename!!)
                    val sourceDir = File(appConfig.getMiniAppSourcePath(activity))
                    val packageFile = getPackageFile(pack.name)
                    // An existing ftpkg package file is handed back as it is, without unzipping.
                    if (pack.ftpkgUrl.isNotNullOrEmpty() && packageFile.exists()) {
                        callback.onSuccess(packageFile)
                        taskInfo = GameSubpackageTaskInfo(1, 0)
                        continue
                    }
                    // A non-ftpkg zip already on disk is unpacked at once without an MD5 check,
                    // and its byte length is reported. Otherwise a download starts and the unzip
                    // runs in its callback.
                    taskInfo = if (zipFile.exists() && pack.ftpkgUrl.isNullOrEmpty()) {
                        doUnzip(pack, zipFile, sourceDir)
                        GameSubpackageTaskInfo(1, zipFile.length().toInt())
                    } else {
                        packageDownloader.downloadAppletByInfo(appInfo, pack, object : FinCallback<File> {
                            override fun onSuccess(result: File?) {
                                if (AppletCacheUtils.isCached(appInfo.appId)) {
                                    val file = getPackageFile(pack.name)
                                    if (file.exists()) {
                                        callback.onSuccess(file)
                                    }
                                } else {
                                    doUnzip(pack, result!!, sourceDir)
                                }
                            }

                            override fun onError(code: Int, message: String?) {
                                callback.onError(code, message)
                            }

                            override fun onProgress(code: Int, message: String?) {
                                callback.onProgress(code, message)
                            }
                        })
                        GameSubpackageTaskInfo(2, 0)
                    }
                }
            }
        }
        return taskInfo
    }

    /**
     * Downloads ahead of time the packages named in the preload rule for name, and reports
     * progress to the service layer as onPreloadSubpackages messages.
     */
    fun checkPreDownloadSubpackages(name: String?) {
        FLog.d(TAG, "checkPreDownloadSubpackages $name")
        if (!hasPackages()) {
            return
        }
        val preloadRuleItem = appConfig.getPreloadRuleItem(name)
        FLog.d(TAG, "checkPreDownloadSubpackages preloadRuleItem : $preloadRuleItem")
        if (preloadRuleItem == null) {
            return
        }
        val packages = preloadRuleItem.packages
        FLog.d(TAG, "checkPreDownloadSubpackages packages : $packages")
        if (packages.isNullOrEmpty()) {
            return
        }

        fun sendPreloadSubpackages(msg: String) {
            host.sendToServiceJSBridge(
                "onPreloadSubpackages", JSONObject()
                    .put("msg", msg)
                    .toString(),
                0,
                null
            )
        }

        // The first message lists every requested entry before any lookup is made.
        sendPreloadSubpackages(preloadRuleItem.packages.joinToString())

        val failList = mutableListOf<String>()
        val preDownloadPackages = mutableListOf<Package>()

        // Entries that match no package go to failList and still count toward the total.
        for (packageOrRoot in packages) {
            val preDownloadPackage = findPreDownloadPackage(packageOrRoot)
            if (preDownloadPackage == null) {
                failList.add(packageOrRoot)
            }
            if (preDownloadPackage != null) {
                preDownloadPackages.add(preDownloadPackage)
            }
        }

        FLog.d(TAG, "checkPreDownloadSubpackages preDownloadPackages : $preDownloadPackages")

        // A wifi-only rule on any other network sends one fail message naming the current type
        // ("none" when null) and downloads nothing.
        if (preloadRuleItem.network == "wifi" && !NetworkUtils.isWifi(activity)) {
            FLog.d(TAG, "checkPreDownloadSubpackages current network is not WiFi")
            val curNetType = NetworkUtils.getNetworkType(activity)
            sendPreloadSubpackages("fail: network type does not match, '${curNetType ?: "none"}' !== 'wifi'")
            return
        }

        val totalCount = packages.size
        val successList = arrayListOf<String>()
        val errorList = arrayListOf<String>()

        // Collects per-package results. Once their count reaches the number of rule entries, the
        // outcome is rebuilt per entry. For example, rule [sub1, sub2/] with sub1 loaded and sub2_
        // failing sends "sub1 success" and then "sub2/ fail".
        fun onListener(name: String, success: Boolean) {
            if (success) {
                successList.add(name)
            } else {
                errorList.add(name)
            }

            if (successList.size + errorList.size >= totalCount) {
                // all finish
                val allSuccess = arrayListOf<String>()
                val allError = arrayListOf<String>()

                for (pkgOrRoot in packages) {

                    val pkg = findPreDownloadPackage(pkgOrRoot)
                    if (pkg != null) {
                        if (successList.contains(pkg.name)) {
                            allSuccess.add(pkgOrRoot)
                        } else {
                            allError.add(pkgOrRoot)
                        }
                    } else {
                        allError.add(pkgOrRoot)
                    }
                }

                if (allSuccess.isNotEmpty()) {
                    val msg = "${allSuccess.joinToString()} success"
                    sendPreloadSubpackages(msg)
                }
                if (allError.isNotEmpty()) {
                    val msg = "${allError.joinToString()} fail"
                    sendPreloadSubpackages(msg)
                }
            }
        }

        // Lookup failures are reported first, then each found package is fetched through
        // getPackage.
        runAsync {
            failList.forEach {
                onListener(it, false)
            }

            for (preDownloadPackage in preDownloadPackages) {
                val name = preDownloadPackage.name ?: ""
                getPackage(preDownloadPackage, object : FinSimpleCallback<Package>() {
                    override fun onSuccess(result: Package) {
                        onListener(name, true)
                    }

                    override fun onError(code: Int, message: String?) {
                        onListener(name, false)
                    }
                })
            }
        }
    }

    fun onPackageJSLoadCompleted(pages: List<String>?) {
        if (pages.isNullOrEmpty()) {
            return
        }
        if (loadCompletedPackageJSs.addAll(pages)) {
            FLog.d(TAG, "onPackageJSLoadCompleted $loadCompletedPackageJSs")
        }
    }

    fun onPackageJSLoadAll(pages: List<String>?) {
        if (pages.isNullOrEmpty()) {
            return
        }
        // Bulk form of onPackageJSLoad, logged only when at least one name is new.
        if (loadedPackageJSs.addAll(pages)) {
            FLog.d(TAG, "onPackageJSLoad $loadedPackageJSs")
        }
    }

    /**
     * Delegates to StorageUtil.isUnzipped; isUnzipped uses it for every kind of package.
     */
    fun isAppPackageUnzipped(pack: Package): Boolean {
        return StorageUtil.isUnzipped(activity, appInfo, pack)
    }

    /**
     * Maps each package name to its pages after plugin URL replacement, dropping one of the
     * suffixes .html, .webview.js or .appservice.js. For example, "pages/a/index.webview.js"
     * becomes "pages/a/index". Packages without a name or a page list are skipped.
     */
    private fun loadPackageMap() {
        packages?.let { pkgs ->
            pkgs.forEach { pkg ->
                pkg?.pages?.let { pages ->
                    val pageList = hashSetOf<String>()
                    pages.forEach { page ->
                        val replacedPage = appConfig.replacePluginUrl(page)
                        if (replacedPage.endsWith(".html")) {
                            pageList.add(replacedPage.removeSuffix(".html"))
                        } else if (replacedPage.endsWith(".webview.js")) {
                            pageList.add(replacedPage.removeSuffix(".webview.js"))
                        } else if (replacedPage.endsWith(".appservice.js")) {
                            pageList.add(replacedPage.removeSuffix(".appservice.js"))
                        } else {
                            pageList.add(replacedPage)
                        }
                    }
                    pkg.name?.let { packageName ->
                        packageNamePages[packageName] = pageList
                    }
                }
            }
        }
        // The flag is set even when there is no package list, so an empty map is not rebuilt
        // later.
        packagesLoaded = true
    }

    /**
     * These properties read through the host on every access, so they always reflect its current
     * state.
     */
    private val appConfig: AppConfig
        get() = host.appConfig

    private val packageDownloader: AppletDownloader
        get() = host.appletController.packageDownloader

    private val appInfo: FinAppInfo
        get() = host.finAppInfo

    private val packages: List<Package>?
        get() = appInfo.packages


    private fun isUnzipped(pack: Package): Boolean {
        return isAppPackageUnzipped(pack)
    }

    /**
     * Checks the unzip record first. Otherwise it copies "<name>.zip" from the APK assets to the
     * archive path when the archive is missing, then unpacks it; any exception while opening or
     * writing reports 13020.
     */
    private fun loadPackageFromAssets(pack: Package, callback: FinCallback<Package>) {
        if (isUnzipped(pack)) {
            callback.onSuccess(pack)
            return
        }

        val zipFile = resolvePackageFile(pack)
        if (!zipFile.exists()) {
            try {
                val name = "${pack.name}.zip"
                val inputStream = activity.assets.open(name)
                FileUtils.writeStreamToFile(inputStream, zipFile.absolutePath)
            } catch (t: Exception) {
                callback.onError(
                    13020,
                    activity.getString(R.string.fin_applet_error_code_get_local_subpackage_file_failed)
                )
                return
            }
        }

        unzipPackageSync(pack, zipFile, callback)
    }

    /**
     * Loads every package from assets. Errors are only logged and counted like successes, so
     * onResult receives true with null code and message once each package has reported. An empty
     * list triggers no callback, and onResult is not invoked.
     */
    fun loadLocalAssetsPackages(packages: List<Package>, onResult: (isLoadAllSuccess: Boolean, code: Int?, msg: String?) -> Unit) {
        val total = packages.size
        var count = 0

        fun incrementCount() {
            ++count
            if (count == total) {
                onResult(true, null, null)
            }
        }

        packages.forEach {
            loadPackageFromAssets(it, object : FinCallback<Package> {
                override fun onSuccess(result: Package?) {
                    FLog.d(TAG, "getLocalAssetsPackage onSuccess $result")
                    incrementCount()
                }

                override fun onError(code: Int, message: String?) {
                    FLog.e(TAG, "getLocalAssetsPackage onError $code, $message")
                    incrementCount()
                }

                override fun onProgress(code: Int, message: String?) {
                    FLog.d(TAG, "getLocalAssetsPackage onProgress $code, $message")
                }
            })
        }
    }

    /**
     * Loads a package supplied by the host app: reuse the unpacked files, otherwise unpack an
     * existing archive, otherwise ask the offline factory for the file.
     */
    private fun loadLocalPackage(pack: Package, callback: FinCallback<Package>) {
        fun handleError(code: Int, message: String?) {
            val msg =
                message ?: activity.getString(R.string.fin_applet_error_code_download_applet_subpackage_failed).defaultIfEmpty()
            callback.onError(code, msg)
        }

        fun tryGetFile(zipFile: File) {
            localPackageFactory?.getPackageFile(activity, appInfo, pack, object : FinCallback<File> {
                override fun onSuccess(file: File?) {
                    if (file == null) {
                        logOfflinePackage("从宿主应用获取的分包文件为null")
                        when {
                            // Retries while the factory allows it and fewer than 3 retries are
                            // recorded for this package; with retries on, the fourth null result
                            // reports 13019. The retry count is removed once a final result is
                            // reached.
                            localPackageFactory!!.retryIfError() && localPackageFactory!!.getPackageRetryCount(pack) < 3-> {
                                localPackageFactory!!.recordPackageRetryCount(pack)
                                tryGetFile(zipFile)
                            }
                            else -> {
                                handleError(
                                    13019,
                                    activity.getString(R.string.fin_applet_error_code_get_subpackage_from_host_null)
                                )
                                localPackageFactory!!.removePackageRetryCount(pack)

                            }
                        }
                        return
                    }

                    // A file that fails verification is retried in the same way, and the
                    // verifier's code and message are passed on when retries run out.
                    val verifyResult = localPackageFactory!!.verifyPackageFile(pack, file)
                    if (verifyResult.isOk.isNotTrue) {
                        logOfflinePackage("从宿主应用获取的分包文件验证失败")
                        when {
                            localPackageFactory!!.retryIfError() && localPackageFactory!!.getPackageRetryCount(pack) < 3-> {
                                localPackageFactory!!.recordPackageRetryCount(pack)
                                tryGetFile(zipFile)
                            }
                            else -> {
                                handleError(verifyResult.code, verifyResult.message)
                                localPackageFactory!!.removePackageRetryCount(pack)
                            }
                        }
                    } else {
                        logOfflinePackage("从宿主应用获取分包文件成功，开始解压并加载")
                        // The verified file is copied over the archive path, replacing any older
                        // archive, and then unpacked.
                        file.copyTo(zipFile, overwrite = true)
                        unzipPackageSync(pack, zipFile, callback)
                        localPackageFactory!!.removePackageRetryCount(pack)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    logOfflinePackage("宿主应用执行error回调：$message")
                    when {
                        localPackageFactory!!.retryIfError() && localPackageFactory!!.getPackageRetryCount(pack) < 3 -> {
                            localPackageFactory!!.recordPackageRetryCount(pack)
                            tryGetFile(zipFile)
                        }
                        else -> {
                            handleError(code, message)
                            localPackageFactory!!.removePackageRetryCount(pack)
                        }
                    }
                    return
                }
                override fun onProgress(code: Int, message: String?) {}

            })
        }

        logOfflinePackage("尝试获取分包：${pack.filename}")
        if (isAppPackageUnzipped(pack)) {
            logOfflinePackage("分包文件解压后的目录及相关文件已存在，开始加载")
            callback.onSuccess(pack)
            return
        }

        logOfflinePackage("分包文件解压后的目录及相关文件不存在，开始检查分包文件")
        val zipFile = resolvePackageFile(pack)

        if (zipFile.exists()) {
            logOfflinePackage("分包文件已存在，开始解压并加载")
            unzipPackageSync(pack, zipFile, callback)
        } else {
            logOfflinePackage("分包文件不存在，开始从宿主应用获取")

            if (localPackageFactory == null) {
                logOfflinePackage("宿主应用分包工厂类实例化失败，错误")
                handleError(
                    13018,
                    activity.getString(R.string.fin_applet_error_code_no_package_factory)
                )
            }
            tryGetFile(zipFile)
        }
    }

    private fun unzipSubpackage(
        pack: Package,
        zipFile: File,
        targetFile: File,
        filterAppFiles: Map<String, String>?,
        filterAppFileList: List<String>?,
        callback: FinCallback<Any>
    ) {

        val finalPackName = pack.name ?: ""
        // Progress 103 is sent before unpacking and 104 with "name&zipSize" after it; these drive
        // the unzip events in reportSubpackageEvent.
        callback.onProgress(103, finalPackName)

        val loggerPrefix = zipFile.name
        val zipPath = zipFile.absolutePath
        val targetPath = targetFile.absolutePath
        // 分包未设置密码时使用默认密码
        val zipPassword = MD5Utils.getMD5String("miniprogram" + host.finAppInfo.appId)
        ZipUtils.unzip(zipPath, targetPath, pack.password.defaultIfEmpty(zipPassword), filterAppFiles, filterAppFileList, object : UnzipListener {
            override fun onSuccess() {
                FLog.d(TAG, "unzipFile onSuccess $loggerPrefix")
                val file = File(targetFile, StorageUtil.getUnzippedPackInfoFileName(pack))
                // An empty marker file named by StorageUtil is created in the target dir;
                // createNewFile leaves an existing marker in place.
                file.createNewFile()
                callback.onProgress(104, "${finalPackName}&${zipFile.length()}")
                callback.onSuccess(null)
            }

            override fun onFailure(error: String) {
                FLog.d(TAG, "unzipFile onFailure $loggerPrefix : $error")
                // Every unzip failure maps to 13005; the ZipUtils error text only goes to the log.
                callback.onError(
                    13005,
                    activity.getString(R.string.fin_applet_error_code_subpackage_unzip_failed)
                )
            }
        })
    }

    private fun hasAppFiles(): Boolean {
        return isPackageJsLoaded("__APP__.js") && isPackageJsLoaded("pageframe.js")
    }

    /**
     * from is 0 for no match, 1 for local files and 2 for downloading. localZipSize is the zip
     * byte length only when an existing zip was unpacked, and 0 otherwise.
     */
    data class GameSubpackageTaskInfo(var from: Int, var localZipSize: Int) {
        companion object
    }

    companion object {
        private const val TAG = "PackageManager"

        /**
         * Per-package names come from the package name; package sub1 gives sub1_appservice.app.js
         * and sub1_subPackageConfig.json.
         */
        fun getAppServiceAppJSFileName(pack: Package): String {
            return "${pack.name}_appservice.app.js"
        }

        fun getSubPackageConfigJsonFileName(pack: Package): String {
            return "${pack.name}_subPackageConfig.json"
        }

        fun getSubPackageConfigFileName(): String {
            return "__subPackageConfig.json"
        }

        /** The list of a package's scripts ("links", or "lazyCodes" when it loads lazily). */
        fun getPackageFileName(pack: Package): String {
            return "${pack.name}_links.json"
        }

        /**
         * The key of encrypted packages. It belongs to the sdkcore, which is not in this build, so
         * there is none (AppletCacheUtils.decrypt refuses every package anyway).
         */
        fun getEncryptKey(): String {
            return ""
        }

        /**
         * True when the dir cannot be listed or holds no entry that starts with
         * finUnZippedPackInfo and contains __APP__ or independent. For example,
         * finUnZippedPackInfo__APP__ makes it false.
         */
        fun hasNoAppPackInfo(sourceDir: File) : Boolean {
            return sourceDir.list().let {
                if (it == null) {
                    true
                } else {
                    var contained = true
                    for (name in it) {
                        if (name.startsWith("finUnZippedPackInfo")) {
                            if (name.contains("__APP__") || name.contains("independent")) {
                                contained = false
                                break
                            }
                        }
                    }
                    contained
                }
            }
        }

        /**
         * True when the dir cannot be listed or holds no entry starting with finUnZippedPackInfo
         * at all.
         */
        fun hasNoUnzippedPackInfo(sourceDir: File) : Boolean {
            return sourceDir.list().let {
                if (it == null) {
                    true
                } else {
                    var contained = true
                    for (name in it) {
                        if (name.startsWith("finUnZippedPackInfo")) {
                            contained = false
                            break
                        }
                    }
                    contained
                }
            }
        }
    }


    // called by AbsJSEngine: whether a package script was injected already (onPackageJSLoad/All)
    fun isInjected(name: String?): Boolean {
        // Blank or null names return false; a name that was only marked as completed is not
        // counted.
        return !name.isNullOrBlank() && loadedPackageJSs.contains(name)
    }
}
