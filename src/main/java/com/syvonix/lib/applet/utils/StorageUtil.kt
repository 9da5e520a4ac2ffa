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
}
