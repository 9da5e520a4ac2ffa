/*
 * Serves an applet's files and its base library's files out of stream packages that a native core
 * opens, either as byte arrays or as WebResourceResponses for the web view. A url is cut down to a
 * package path by dropping the framework or source folder prefix and any query. That path is read
 * through readInFtpkg, which opens the package, reads the entry and always closes the handle.
 * prepareFile and the source-file helpers copy a packaged file onto disk under the source folder
 * before handing back its File. A failed read is logged and gives null; only getFileSystemInfo
 * throws.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.modules.log.FLog
import java.io.ByteArrayInputStream
import java.io.File

/**
 * The files of an applet fetched one by one while it runs (stream loading), kept in its stream
 * folder under their paths in the package.
 */
object StreamLoadUtil {

    /** Whether the file at [path] of the applet was fetched already. */
    @JvmStatic
    fun exists(finAppInfo: FinAppInfo, context: Context, path: String): Boolean {
        // The folder is picked by store name, framework version and app id.
        val dir = StorageUtil.getStreamLoadDir(
            context, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion, finAppInfo.appId
        )
        // A leading slash is dropped so File reads path as relative to dir, e.g. "/pages/a.js"
        // checks dir/pages/a.js; isFile is false for a folder or a missing entry.
        return File(dir, path.removePrefix("/")).isFile
    }

    private const val TAG = "StreamLoadUtil"

    /**
     * A file out of a stream (ftpkg) package. Those packages open only in the sdkcore
     * (FinClipSDKCoreManager, native): where it does not load, nothing is read and this gives null.
     */
    private fun readInFtpkg(ftpkg: File, path: String): ByteArray? {
        // A missing package, a folder or an empty file is never handed to the core.
        if (!ftpkg.isFile || ftpkg.length() <= 0) {
            return null
        }
        return try {
            val sdkCore = FinClipSDKCoreUtil.getFinClipSDKCore()
            val handle = sdkCore.makeOpenFtpkg(ftpkg.absolutePath)
            try {
                // Entries are read without a leading slash, so "/app.js" is looked up as "app.js".
                sdkCore.makeFileReadInFtpkg(handle, path.removePrefix("/"))
            } finally {
                // Closed in finally so the handle is released even when the read throws.
                sdkCore.makeCloseFtpkg(handle)
            }
        } catch (t: Throwable) {
            // Any Throwable, including a native library that cannot be loaded, is logged and
            // becomes null, so callers only ever see null for a failed read.
            FLog.e(TAG, "read $path in ${ftpkg.name} failed", t)
            null
        }
    }

    private fun response(path: String, bytes: ByteArray): WebResourceResponse {
        // The MIME type is taken from the path, and every file is declared UTF-8 whatever its
        // content.
        val response = WebResourceResponse(FileUtils.getMimeType(path), "UTF-8", ByteArrayInputStream(bytes))
        // Any origin may read the answer, and the headers ask that it not be cached, so each
        // request is read from the package again.
        response.responseHeaders = hashMapOf(
            "Access-Control-Allow-Origin" to "*",
            "Cache-Control" to "no-store, no-cache"
        )
        return response
    }

    /** Whether the applet's base library is loaded from its stream package. */
    @JvmStatic
    fun isFrameworkStreamLoad(finAppInfo: FinAppInfo, context: Context): Boolean =
        AppletCacheUtils.isStreamLoadEnabled(finAppInfo.appId)

    /**
     * Gives the same answer as isFrameworkStreamLoad; both look only at the stream-load setting
     * for the app id.
     */
    @JvmStatic
    fun isStreamLoadEnabled(finAppInfo: FinAppInfo, context: Context): Boolean = isFrameworkStreamLoad(finAppInfo, context)

    /** A file of the base library out of its stream package; null when it is not streamed or not there. */
    @JvmStatic
    fun readFrameworkFile(context: Context, finAppInfo: FinAppInfo, path: String): ByteArray? {
        if (!isFrameworkStreamLoad(finAppInfo, context)) {
            return null
        }
        // The framework package is looked up by store name and framework version only, with no app
        // id.
        val ftpkg = StorageUtil.getStreamFrameworkFile(context, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion)
        return readInFtpkg(ftpkg, path)
    }

    /** The web view's answer for a base library [url] out of the stream package. */
    @JvmStatic
    fun getFrameworkResponse(context: Context, url: String, config: AppConfig): WebResourceResponse? {
        val path = url.substringAfter(config.getFrameworkDir(context).absolutePath).substringBefore("?")
        // Null when the entry is missing or the package cannot be read.
        val bytes = readInFtpkg(config.getStreamLoadFrameworkFile(context), path) ?: return null
        return response(path, bytes)
    }

    /**
     * Same result as getFrameworkResponse.
     */
    @JvmStatic
    fun loadFrameworkStreamResponse(context: Context, url: String, config: AppConfig): WebResourceResponse? =
        getFrameworkResponse(context, url, config)

    /** A file of the applet out of its stream package. */
    @JvmStatic
    fun readStreamBytes(host: Host, path: String, miniAppSourcePath: String): ByteArray? {
        val info = host.finAppInfo
        // A null framework version is passed as an empty string.
        val ftpkg = StorageUtil.getStreamLoadAppletFile(host.activity, info.finStoreConfig.storeName, info.frameworkVersion.orEmpty(), info.appId)
        // The source path prefix is dropped only when path starts with it; any other path is read
        // as it is.
        return readInFtpkg(ftpkg, path.removePrefix(miniAppSourcePath))
    }

    /** The web view's answer for an applet file [url] out of the stream package. */
    @JvmStatic
    fun getAppletResponse(host: Host, url: String, config: AppConfig): WebResourceResponse? {
        val sourcePath = config.getMiniAppSourcePath(host.activity)
        val path = url.substringAfter(sourcePath).substringBefore("?")
        val bytes = readStreamBytes(host, path, sourcePath) ?: return null
        return response(path, bytes)
    }

    /**
     * Same result as getAppletResponse.
     */
    @JvmStatic
    fun loadStreamResponse(host: Host, url: String, config: AppConfig): WebResourceResponse? =
        getAppletResponse(host, url, config)

    /** Writes the applet's file [name] out of its stream package into its source folder, when it is there. */
    @JvmStatic
    fun prepareFile(host: Host, name: String) {
        val sourcePath = host.appConfig.getMiniAppSourcePath(host.activity)
        // Nothing is written when the file is not in the package or cannot be read.
        val bytes = readStreamBytes(host, name, sourcePath) ?: return
        // name is resolved under the source folder, and the bytes overwrite any file already
        // there.
        val file = File(sourcePath, name)
        // Parent folders are made first so a nested name such as pages/a.js can be written.
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }

    /** The applet's source file [path] (under its source folder), written out of the stream package first. */
    @JvmStatic
    fun getStreamLoadedAppletResPath(host: Host, path: String): File {
        // The source folder prefix is cut off so prepareFile gets a name relative to it. path
        // itself is returned whether or not anything was written.
        prepareFile(host, path.removePrefix(host.appConfig.getMiniAppSourcePath(host.activity)))
        return File(path)
    }

    /** The applet's source file [path], written out of its stream package first when it is there. */
    @JvmStatic
    fun getSourceFile(host: Host, path: String): File {
        prepareFile(host, path.removePrefix("/"))
        return File(host.appConfig.getMiniAppSourcePath(host.activity), path.removePrefix("/"))
    }

    /** The package a path of a stream-loaded applet is in (its main package); null for other applets and finfile paths. */
    @JvmStatic
    fun getSubPackageName(context: Context, path: String, config: AppConfig): String? =
        if (AppletCacheUtils.isStreamLoad(config.appId) && !path.startsWith("finfile://")) "__APP__" else null

    /** The stream package file of package [name], null when it was not fetched. */
    @JvmStatic
    fun getFtPkgPath(host: Host, name: String): String? {
        val info = host.finAppInfo
        val ftpkg = StorageUtil.getStreamLoadAppletFile(host.activity, info.finStoreConfig.storeName, info.frameworkVersion.orEmpty(), info.appId)
        // Only a regular file counts as fetched.
        return if (ftpkg.isFile) ftpkg.absolutePath else null
    }

    /** The files of the stream package under [path] as the sdkcore lists them (JSON); the sdkcore opens the package. */
    @JvmStatic
    fun getFileSystemInfo(host: Host, path: String): String {
        val info = host.finAppInfo
        val ftpkg = StorageUtil.getStreamLoadAppletFile(host.activity, info.finStoreConfig.storeName, info.frameworkVersion.orEmpty(), info.appId)
        // no stream package, or an sdkcore that cannot open it: no package info
        if (!ftpkg.isFile) throw java.io.FileNotFoundException(ftpkg.path)
        // Any failure from the core, including one loading it, is rethrown below as an IOException
        // naming the package.
        try {
            val sdkCore = FinClipSDKCoreUtil.getFinClipSDKCore()
            val handle = sdkCore.makeOpenFtpkg(ftpkg.absolutePath)
            try {
                // The listing path is given without a leading slash, as with reads.
                return sdkCore.makeGetFsJson(handle, path.removePrefix("/"))
            } finally {
                // Closed in finally whether the listing succeeds or throws.
                sdkCore.makeCloseFtpkg(handle)
            }
        } catch (t: Throwable) {
            // The cause is kept, so the core's own error stays visible to callers.
            throw java.io.IOException("${ftpkg.name} unreadable", t)
        }
    }
}
