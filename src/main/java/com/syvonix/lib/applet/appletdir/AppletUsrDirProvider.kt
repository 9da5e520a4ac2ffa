/*
 * Locates an applet's "userdata" files for the current user. Writes go to userdata/<userDir> under
 * the app root. Reads look there first, then in the matching folder under the framework root.
 */
package com.syvonix.lib.applet.appletdir

import android.content.Context
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * userdata类型提供
 * @property context Context
 * @property finAppletStoreName String
 * @property frameworkVersion String
 * @property appId String
 */
class AppletUsrDirProvider(context: Context, finAppletStoreName: String, frameworkVersion: String, appId: String) :
    AbsAppletDirProvider(context, finAppletStoreName, frameworkVersion, appId) {


    override fun getDirForWrite(): File {
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        val userDataDir = File(appRootDir, DIR_NAME)
        // The per-user folder comes from userDir, which keeps data of different users or products
        // apart; it is created if missing.
        val dir = File(userDataDir, userDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    override fun getDirsForRead(): MutableList<File> {
        val dirList = mutableListOf<File>()
        val appRootDir = StorageUtil.getAppRootDir(context, finAppletStoreName, appId)
        // Order matters: getExistsFileCompat returns the first hit, so app-root userdata takes
        // precedence over the framework copy.
        dirList.add(File(appRootDir, "$DIR_NAME/$userDir"))
        //框架目录下的userdata
        val frameworkDir = StorageUtil.getFrameworkRootDir(context, finAppletStoreName, frameworkVersion, appId)
        dirList.add(File(frameworkDir, "$DIR_NAME/$userDir"))
        return dirList
    }

    companion object {
        private const val DIR_NAME = "userdata"

        @JvmStatic
        fun createByAppConfig(context: Context, appConfig: AppConfig): AppletUsrDirProvider {
            // Builds a provider from the store name, framework version and appId held by the
            // AppConfig.
            return AppletUsrDirProvider(
                context,
                appConfig.finAppletStoreName,
                appConfig.frameworkVersion,
                appConfig.appId
            )
        }
    }
}
