/*
 * Locates an applet's "store" files for the current user. Writes go to store/<userDir> under the
 * app root from StorageUtil. Reads check that directory first, then the same subpath under the
 * framework root for the configured frameworkVersion.
 */
package com.syvonix.lib.applet.appletdir

import android.content.Context
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * store类型提供
 * @property context Context
 * @property finAppletStoreName String
 * @property frameworkVersion String
 * @property appId String
 */
class AppletStoreDirProvider(context: Context, finAppletStoreName: String, frameworkVersion: String, appId: String) :
    AbsAppletDirProvider(context, finAppletStoreName, frameworkVersion, appId) {

    override fun getDirForWrite(): File {
        // userDir is recomputed from the current config on each call, and the directory is created
        // if it is missing.
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        val shopDir = File(appRootDir, DIR_NAME)
        val dir = File(shopDir, userDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getDirsForRead(): MutableList<File> {
        val dirList = mutableListOf<File>()
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        // getExistsFileCompat returns the first hit, so app-root files take precedence over the
        // framework copy.
        dirList.add(File(appRootDir, "$DIR_NAME/$userDir"))
        val frameworkDir = StorageUtil.getFrameworkRootDir(context, finAppletStoreName, frameworkVersion, appId)
        dirList.add(File(frameworkDir, "$DIR_NAME/$userDir"))
        return dirList
    }

    companion object {
        private const val DIR_NAME = "store"

        @JvmStatic
        fun createByAppConfig(context: Context, appConfig: AppConfig): AppletStoreDirProvider {
            return AppletStoreDirProvider(
                context,
                appConfig.finAppletStoreName,
                appConfig.frameworkVersion,
                appConfig.appId
            )
        }
    }

}
