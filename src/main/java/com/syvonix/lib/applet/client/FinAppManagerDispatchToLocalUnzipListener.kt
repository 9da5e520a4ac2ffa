/*
 * Finishes an offline applet unzip. On success it clears the cached source directory unless cache
 * use is on, copies the applet into the archive directory, and then calls the parent's
 * launchApplet. The copy is either the whole file as <appId>.zip or one file per sub package. On
 * failure it deletes the temp folder and reports 13016. All shared state comes from the parent and
 * the paths it passed in.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.isFalse
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.UnzipListener
import java.io.File

internal class FinAppManagerDispatchToLocalUnzipListener(private val parent: FinAppManagerDispatchToLocal3,
                                                         private val archivePath: String,
                                                         private val appDir: String,
                                                         private val appletFile: File
) : UnzipListener {
    override fun onSuccess() {
        // A null appletUseCache counts as false here, so the source directory is deleted unless
        // caching is set to true.
        if (!(parent.appletUseCache ?: false)) {
            val sourceDir = StorageUtil.getSourceDir(parent.manager.application, parent.appInfo.finStoreConfig.storeName, parent.appInfo.frameworkVersion, parent.appId)
            FileUtils.delete(sourceDir.absolutePath)
        }

        val packages = parent.appInfo.packages

        // Without sub packages the whole applet is kept as a single zip
        if (packages.isNullOrEmpty()) {
            val appDest = "$archivePath/${parent.appId}.zip"
            // The original applet file is first copied into the temp folder as app.zip, and that
            // copy is what goes into the archive.
            val tempAppFile = File(appDir, "app.zip")
            FileUtils.copy(appletFile.absolutePath, tempAppFile.absolutePath)
            // An existing archive copy is kept only when cache use is on; otherwise it is
            // replaced.
            if (!File(appDest).exists() || parent.appletUseCache.isFalse) {
                FLog.d("FinAppManager", "copy ${tempAppFile.absolutePath}")
                FileUtils.copy(tempAppFile.absolutePath, appDest)
            }

            FileUtils.delete(appDir)
            // appPath is set before launchApplet is called, so the shared appInfo already points
            // at the archive copy during launch.
            parent.appInfo.appPath = appDest
            parent.launchApplet()
        } else {
            packages.forEach {
                // Each package file is taken from the temp folder by name. For example, sub1.zip
                // goes from <cacheDir>/temp/<appId>/sub1.zip to <archivePath>/sub1.zip.
                val appDest = "$archivePath/${it.filename}"
                if (!File(appDest).exists() || parent.appletUseCache.isFalse) {
                    FLog.d("FinAppManager", "copy $appDir/${it.filename}")
                    FileUtils.copy("$appDir/${it.filename}", appDest)
                }
            }
            parent.launchApplet()
        }
    }

    override fun onFailure(path: String) {
        // The temp folder is removed before the failure is reported.
        FileUtils.delete(appDir)
        parent.onFailure(13016, R.string.fin_applet_offline_app_unzip_failed)
    }
}
