/*
 * Prepares an offline applet for launch. It checks that the applet and framework paths are
 * present, makes sure the app's archive directory exists, and unzips the applet file into a
 * per-app temp folder under the cache directory. A missing path is reported through onFailure with
 * code 13011 or 13012, and the method stops. After the unzip,
 * FinAppManagerDispatchToLocalUnzipListener reads this object's fields and calls launchApplet or
 * onFailure.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File

internal class FinAppManagerDispatchToLocal3(val manager: FinAppManager,
                                             private val appletPath: String?,
                                             val onFailure: (Int, Int) -> Unit,
                                             private val frameworkPath: String,
                                             val appInfo: FinAppInfo,
                                             private val context: Context,
                                             val appId: String,
                                             private val appletPassword: String?,
                                             val appletUseCache: Boolean?,
                                             val launchApplet: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null or empty applet path fails first, so the framework path is checked only when an
        // applet path exists.
        if (appletPath.isNullOrEmpty()) {
            onFailure(13011, R.string.fin_applet_offline_app_path_empty)
            return
        }
        if (frameworkPath.isEmpty()) {
            onFailure(13012, R.string.fin_applet_offline_framework_path_empty)
            return
        }

        val appletFile = File(appletPath)
        // archivePath is where the listener later puts the lasting copy of the applet files.
        val archivePath = StorageUtil.getAppDir(manager.application, appInfo)
        val archive = File(archivePath)
        if (!archive.exists()) {
            try {
                // Any exception here is swallowed, and the unzip still goes ahead.
                archive.mkdirs()
            } catch (err: Exception) {
            }
        }
        // For appId "abc", the temp folder is <cacheDir>/temp/abc, and the listener copies the
        // extracted files from there into archivePath.
        val appDir = context.cacheDir.toString() + "/temp/${appId}"
        // The password may be null. The listener gets the archive path, the temp path and the
        // original file, so it can finish the copy without working them out again.
        ZipUtils.unzip(appletFile.path, appDir, appletPassword, listener = FinAppManagerDispatchToLocalUnzipListener(this, archivePath, appDir, appletFile))
    }
}
