package com.syvonix.lib.applet.utils

import android.content.Context
import java.io.File

/**
 * Where the runtime keeps its files, all under the app's files dir: <root>/store for its caches,
 * <root>/<store>/framework/<version> for a store's base library, and <root>/<store>/applets/<appId> for
 * an applet's own files (one directory per store, named by the digest of the store's name).
 */
object StorageUtil {

    private const val ROOT_DIR_NAME = "finapplet"

    @JvmStatic
    fun getRootDirName(): String = ROOT_DIR_NAME

    @JvmStatic
    fun getRootDir(context: Context): File = File(context.filesDir, ROOT_DIR_NAME)

    @JvmStatic
    fun getStorageRootPath(context: Context): String = getRootDir(context).absolutePath

    private fun storeDir(context: Context, storeName: String): File =
        File(getRootDir(context), Md5Utils.md5(storeName))

    /**
     * The directory of a store's base libraries, one sub-directory per version.
     */
    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String): File = File(storeDir(context, storeName), "framework")

    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName), frameworkVersion.orEmpty().ifEmpty { "0.0.0" })

    /**
     * An applet's files that belong to the base library version it runs on.
     */
    @JvmStatic
    fun getFrameworkRootDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "applets/$appId")

    /**
     * An applet's own files (user data, store, temp), kept whatever base library it runs on.
     */
    @JvmStatic
    fun getAppRootDir(context: Context, storeName: String, appId: String): File =
        File(storeDir(context, storeName), "applets/$appId")

    private const val UNZIPPED_INFO_FILE = "unzipped_info.json"
    private const val MARKER_FILE_NAME = ".installed"

    /**
     * The unpacked files of an applet on one base library version (its root dir).
     */
    @JvmStatic
    fun getMiniAppDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        getFrameworkRootDir(context, storeName, frameworkVersion, appId)

    @JvmStatic
    fun getMiniAppSourceDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "source")

    /**
     * The files of an applet fetched one by one while it runs (stream loading), beside its
     * unpacked source.
     */
    @JvmStatic
    fun getStreamLoadDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "stream")

    /**
     * An applet's files that do not depend on the base library (archives, user data).
     */
    @JvmStatic
    fun getSourceDir(context: Context, storeName: String, frameworkVersion: String?, appId: String): File =
        getMiniAppSourceDir(context, storeName, frameworkVersion, appId)

    @JvmStatic
    fun getAppletDirWithoutFramework(context: Context, storeName: String, appId: String): File =
        getAppRootDir(context, storeName, appId)

    @JvmStatic
    fun getAppArchive(context: Context, storeName: String, appId: String): File =
        File(storeDir(context, storeName), "archives/$appId")

    /**
     * Where a local applet's archive is kept before unpacking.
     */
    @JvmStatic
    fun getAppDir(context: Context, appInfo: com.syvonix.lib.applet.client.FinAppInfo): String =
        getAppArchive(context, appInfo.finStoreConfig.storeName, appInfo.appId).absolutePath

    @JvmStatic
    fun getUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, appId: String): com.syvonix.lib.applet.model.FinAppUnzippedInfo? {
        val file = File(getMiniAppDir(context, storeName, frameworkVersion, appId), UNZIPPED_INFO_FILE)
        if (!file.exists()) return null
        return try {
            com.syvonix.lib.applet.modules.common.gSon.fromJson(file.readText(), com.syvonix.lib.applet.model.FinAppUnzippedInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun saveUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, appId: String, info: com.syvonix.lib.applet.model.FinAppUnzippedInfo) {
        val dir = getMiniAppDir(context, storeName, frameworkVersion, appId)
        dir.mkdirs()
        File(dir, UNZIPPED_INFO_FILE).writeText(com.syvonix.lib.applet.modules.common.gSon.toJson(info))
    }

    @JvmStatic
    fun getMarkerFileName(): String = MARKER_FILE_NAME

    /**
     * The base library version is ready once its unzip finished (its marker file is there).
     */
    @JvmStatic
    fun isFrameworkReady(context: Context, storeName: String, frameworkVersion: String?): Boolean =
        File(getFrameworkDir(context, storeName, frameworkVersion), MARKER_FILE_NAME).exists()

    @JvmStatic
    fun getFrameworkInfoPath(context: Context, storeName: String): String =
        getFrameworkInfoFile(context, storeName).absolutePath

    @JvmStatic
    fun getFrameworkInfoFile(context: Context, storeName: String): File {
        val dir = getFrameworkDir(context, storeName)
        dir.mkdirs()
        return File(dir, "framework_info.json")
    }

    /**
     * The downloaded archive of a base library version.
     */
    @JvmStatic
    fun getFrameworkFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName), "framework-${frameworkVersion.orEmpty().ifEmpty { "0.0.0" }}.zip")

    /**
     * Where the J2V8 library archive is downloaded, with a trailing separator.
     */
    @JvmStatic
    fun getDownloadDir(context: Context): String =
        File(File(getRootDir(context), "j2v8"), "download").absolutePath + File.separator

    /**
     * Where the J2V8 library archive is unzipped, with a trailing separator.
     */
    @JvmStatic
    fun getUnzipDir(context: Context): String =
        File(File(getRootDir(context), "j2v8"), "unzip").absolutePath + File.separator

    /**
     * The unzipped J2V8 native library for cpuArch.
     */
    @JvmStatic
    fun getSoPath(context: Context, cpuArch: String): String =
        getUnzipDir(context) + cpuArch + File.separator + "libj2v8.so"
}
