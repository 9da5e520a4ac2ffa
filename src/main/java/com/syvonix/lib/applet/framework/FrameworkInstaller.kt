/*
 * Installs an applet base library archive into a directory chosen per store and per version, and
 * reads back which version a store has installed. Every install path first removes an earlier copy
 * and then unzips the archive. On success it creates a marker file inside the extracted directory
 * and writes the FrameworkInfo as JSON to a per-store info file. The synchronous path returns the
 * unzip result. The asynchronous path reports through InstallListener and InstallCallback, and
 * both delete the source archive if unzipping fails. resolveFrameworkVersion reads the saved info
 * back and falls back to "0.0.0", which is also the version that loadFromUrl installs for the
 * local store.
 */
package com.syvonix.lib.applet.framework

import android.content.Context
import com.syvonix.lib.applet.appinfo.FrameworkLoader
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File

/**
 * 小程序基础库安装工具
 */
object FrameworkInstaller {

    /**
     * Runs the whole install on the calling thread and returns the result of the unzip.
     */
    fun installFramework(
        context: Context, finStoreConfig: FinStoreConfig, archiveFile: File, frameworkInfo: FrameworkInfo
    ): Boolean {
        val storeName = finStoreConfig.storeName
        // A null version becomes "", so the directory and the derived password are then built from
        // an empty version.
        val frameworkVersion = frameworkInfo.version.orEmpty()
        deleteFramework(context, storeName, frameworkVersion)
        val targetPath = StorageUtil.getFrameworkDir(context, storeName, frameworkVersion).absolutePath
        // Uses the given password unless it is empty; otherwise it uses the MD5 of "miniprogram"
        // followed by the version, so version "1.2.0" hashes "miniprogram1.2.0".
        val password = defaultIfEmpty(frameworkInfo.password, MD5Utils.getMD5String("miniprogram$frameworkVersion"))
        val success = ZipUtils.unzip(archiveFile.absolutePath, targetPath, password, null, null)
        if (success) {
            // The marker is created only after the unzip succeeds.
            createMarkerFile(context, storeName, frameworkVersion, targetPath)
            saveFrameworkInfo(context, storeName, frameworkInfo)
        } else {
            // After a failure the archive is gone, so a later install needs a fresh copy.
            archiveFile.delete()
        }
        return success
    }

    /**
     * Does the same preparation as installFramework, but the outcome reaches the callback through
     * InstallListener instead of a return value.
     */
    fun installFrameworkAsync(
        context: Context, finStoreConfig: FinStoreConfig, archiveFile: File, frameworkInfo: FrameworkInfo,
        callback: InstallCallback?
    ) {
        val storeName = finStoreConfig.storeName
        val frameworkVersion = frameworkInfo.version.orEmpty()
        deleteFramework(context, storeName, frameworkVersion)
        val targetPath = StorageUtil.getFrameworkDir(context, storeName, frameworkVersion).absolutePath
        val password = defaultIfEmpty(frameworkInfo.password, MD5Utils.getMD5String("miniprogram$frameworkVersion"))
        ZipUtils.unzip(archiveFile.absolutePath, targetPath, password, null, null, InstallListener(
            context, storeName, frameworkVersion, targetPath, frameworkInfo, callback, archiveFile
        ))
    }

    /**
     * Installs the base library the host gives as an archive at [frameworkPath] as the local store's
     * version "0.0.0".
     */
    fun loadFromUrl(context: Context, frameworkPath: String?, listener: FrameworkLoader.LoadListener) {
        val storeName = FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5
        val targetPath = StorageUtil.getFrameworkDir(context, storeName, "0.0.0").absolutePath
        // When the path is null, empty or missing, nothing is deleted or unzipped and the listener
        // receives false.
        val found = !frameworkPath.isNullOrEmpty() && File(frameworkPath).exists()
        // As on the other install paths, an earlier copy is removed before unzipping.
        if (found) deleteFramework(context, storeName, "0.0.0")
        // The !! relies on found having already checked the path; no password is passed to this
        // unzip.
        val success = found && ZipUtils.unzip(frameworkPath!!, targetPath)
        if (success) {
            createMarkerFile(context, storeName, "0.0.0", targetPath)
            // Only the version is recorded for this install.
            saveFrameworkInfo(context, storeName, FrameworkInfo(version = "0.0.0"))
        }
        listener.onResult(success)
    }

    fun createMarkerFile(
        context: Context, storeName: String, frameworkVersion: String, frameworkDir: String?
    ) {
        // A null frameworkDir is recomputed from the store name and version.
        val dir = frameworkDir ?: StorageUtil.getFrameworkDir(context, storeName, frameworkVersion).absolutePath
        val markerFile = File(dir, StorageUtil.getMarkerFileName())
        // createNewFile leaves an existing marker unchanged.
        markerFile.createNewFile()
    }

    fun saveFrameworkInfo(context: Context, storeName: String, frameworkInfo: FrameworkInfo) {
        val infoFile = File(StorageUtil.getFrameworkInfoPath(context, storeName))
        // The file is overwritten, so each store records only its most recently installed version.
        infoFile.writeText(getGSon().toJson(frameworkInfo))
    }

    /**
     * Returns null when the info file is missing or its JSON cannot be parsed.
     */
    fun loadFrameworkInfo(context: Context, storeName: String): FrameworkInfo? {
        val infoFile = StorageUtil.getFrameworkInfoFile(context, storeName)
        if (!infoFile.exists()) return null
        return try {
            getGSon().fromJson(infoFile.readText(), FrameworkInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Offline web applets always get "0.0.0". Other applets use their own frameworkVersion, then
     * the store's saved version, and an empty or null result also falls back to "0.0.0".
     */
    fun resolveFrameworkVersion(finApplet: FinApplet, context: Context, storeName: String): String {
        if (!finApplet.isOfflineWeb) {
            val frameworkVersion = finApplet.frameworkVersion ?: loadFrameworkInfo(context, storeName)?.version
            if (!frameworkVersion.isNullOrEmpty()) return frameworkVersion
        }
        return "0.0.0"
    }

    fun deleteFramework(context: Context, finAppletStoreName: String, frameworkVersion: String) {
        val file = StorageUtil.getFrameworkFile(context, finAppletStoreName, frameworkVersion)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * For version "1.0.0", "framework-1.0.0.zip" matches directly. "framework-1.0.0-abc.zip" drops
     * its last "-abc" and matches. Any name not ending in ".zip" is rejected.
     */
    fun isFrameworkArchive(fileName: String, frameworkVersion: String): Boolean {
        if (!fileName.endsWith(".zip")) return false
        val expectedName = "framework-$frameworkVersion.zip"
        if (fileName == expectedName) return true
        val name = fileName.substringBeforeLast("-") + ".zip"
        return name == expectedName
    }

    /**
     * Carries the install parameters so that the async success path does the same marker and info
     * steps as the sync path.
     */
    private class InstallListener(
        private val context: Context,
        private val storeName: String,
        private val frameworkVersion: String,
        private val absolutePath: String,
        private val frameworkInfo: FrameworkInfo,
        private val callback: InstallCallback?,
        private val source: File
    ) : UnzipListener {
        override fun onSuccess() {
            createMarkerFile(context, storeName, frameworkVersion, absolutePath)
            saveFrameworkInfo(context, storeName, frameworkInfo)
            callback?.onSuccess()
        }

        override fun onFailure(msg: String) {
            source.delete()
            callback?.onFailure()
        }
    }

    interface InstallCallback {
        fun onSuccess()
        fun onFailure()
    }

}
