package com.syvonix.lib.applet.utils

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import java.io.File

/**
 * The files of an applet fetched one by one while it runs (stream loading), kept in its stream
 * folder under their paths in the package.
 */
object StreamLoadUtil {

    /** Whether the file at [path] of the applet was fetched already. */
    @JvmStatic
    fun exists(finAppInfo: FinAppInfo, context: Context, path: String): Boolean {
        val dir = StorageUtil.getStreamLoadDir(
            context, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion, finAppInfo.appId
        )
        return File(dir, path.removePrefix("/")).isFile
    }

    // called by ServiceLoadStep
    /**
     * Puts the stream-loaded file [name] of the host's applet among its unzipped files, where the
     * service loads it from; false when that file was not fetched.
     */
    @JvmStatic
    fun copyAsset(host: com.syvonix.lib.applet.main.host.Host, name: String): Boolean {
        val info = host.finAppInfo
        val dir = StorageUtil.getStreamLoadDir(
            host.activity, info.finStoreConfig.storeName, info.frameworkVersion, info.appId
        )
        val source = File(dir, name)
        if (!source.isFile) return false
        val target = File(host.appConfig.getMiniAppSourcePath(host.activity), name)
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        return true
    }
}
