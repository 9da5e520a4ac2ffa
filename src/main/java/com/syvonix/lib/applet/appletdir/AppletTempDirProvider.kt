/*
 * Locates an applet's "temp" files for the current user. Writes go to temp/<userDir> under the app
 * root. Reads try that directory, then temp/<userDir> under the framework root, then the framework
 * temp root itself.
 */
package com.syvonix.lib.applet.appletdir

import android.content.Context
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * temp类型提供
 * @property context Context
 * @property finAppletStoreName String
 * @property frameworkVersion String
 * @property appId String
 */
class AppletTempDirProvider(context: Context, finAppletStoreName: String, frameworkVersion: String, appId: String) : AbsAppletDirProvider(context, finAppletStoreName, frameworkVersion, appId) {

    override fun getDirForWrite(): File {
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        val tempDir = File(appRootDir, DIR_NAME)
        // Each user gets a subfolder of temp, which is created on demand before it is returned.
        val dir = File(tempDir, userDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getDirsForRead(): MutableList<File> {
        val dirList = mutableListOf<File>()
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        val appletTmpDir = File(appRootDir, DIR_NAME)
        dirList.add(File(appletTmpDir, userDir))
        val frameworkDir = StorageUtil.getFrameworkRootDir(context, finAppletStoreName, frameworkVersion, appId)
        val frameworkTmpDir = File(frameworkDir, DIR_NAME)
        dirList.add(File(frameworkTmpDir, userDir))
        // This entry is last in the list, so a file here is used only when neither user directory
        // holds one. Files placed directly in the framework temp root are shared by all users.
        dirList.add(frameworkTmpDir) // 框架temp根目录
        return dirList
    }

    companion object {
        private const val DIR_NAME = "temp"

        @JvmStatic
        fun createByAppConfig(context: Context, appConfig: AppConfig): AppletTempDirProvider {
            return AppletTempDirProvider(
                context,
                appConfig.finAppletStoreName,
                appConfig.frameworkVersion,
                appConfig.appId
            )
        }
    }
}
