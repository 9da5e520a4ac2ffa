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
}
