package com.syvonix.lib.applet.appletdir

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.ProcessUtils
import java.io.File

/**
 * 小程序IO路径(userdata tmp store)的默认提供类
 * @property context Context
 * @property finAppletStoreName String
 * @property frameworkVersion String
 * @property appId String
 */
abstract class AbsAppletDirProvider(val context: Context, val finAppletStoreName: String, val frameworkVersion: String, val appId: String) {

    /**
     * userId 做MD5运算
     */
    val userDir: String
        get() {
            // The config comes from FinAppClient in the main process and from FinAppEnv in other
            // processes; the pair holds userId first, then productIdentification.
            val userId = if (ProcessUtils.isMainProcess(context)) {
                FinAppClient.finAppConfig?.userId to FinAppClient.finAppConfig?.productIdentification
            } else {
                FinAppEnv.finAppConfig.userId to FinAppEnv.finAppConfig.productIdentification
            }

            // A non-empty userId is hashed with MD5. Otherwise productIdentification is used as it
            // is, and when both are empty every user shares the "finapplet" directory.
            return if (userId.first.isNullOrEmpty()) {

                // 没有用户id时使用productIdentification来隔离数据
                // productIdentification也为空时使用统一目录
                if (userId.second.isNullOrEmpty()) {
                    "finapplet"
                } else {
                    userId.second!!
                }
            } else {
                MD5Utils.getMD5String(userId.first)
            }
        }

    //写入的目录
    abstract fun getDirForWrite(): File

    //读取目录，优先存在于List前面The dir
    abstract fun getDirsForRead(): List<File>

    /**
     * 读取已存在的文件
     * @param fileName String
     * @return File?
     */
    fun getExistsFileCompat(fileName: String): File? {
        // Directories are tried in list order, so the first one that holds the file wins. A name
        // such as "../x" that resolves outside a directory is skipped for that directory.
        getDirsForRead().forEach { dir ->
            val file = File(dir, fileName)
            if (isWithinDir(dir, file) && file.exists()) {
                return file
            }
        }
        return null
    }

    private fun isWithinDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // Both paths are made canonical first, which resolves ".." and symlinks. The appended
        // separator stops "/data/ab" from counting as inside "/data/a", and the equality case lets
        // "." map to the directory itself.
        return filePath == dirPath || filePath.startsWith(dirPath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * 获取文件兼容性
     * 优先从老文件 读取文件
     * @param fileName String
     * @return File
     */
    fun getFileCompat(fileName: String): File {
        getExistsFileCompat(fileName)?.let { return it }
        // No read directory holds the file, so a path under the write directory is returned.
        // getDirForWrite creates that directory, but the file itself is not created.
        val dir = getDirForWrite()
        val file = File(dir, fileName)
        if (!isWithinDir(dir, file)) {
            throw IllegalArgumentException("Invalid file name: $fileName")
        }
        return file
    }


    companion object {

        private fun extractFinFileRelativePath(path: String): String? {
            val dirTypes = listOf("usr/", "temp/", "store/")
            var finFileRelativePath = path.substringAfter("finfile://", "")
            for (dir in dirTypes) {
                if (finFileRelativePath.startsWith(dir)) {
                    finFileRelativePath = finFileRelativePath.substringAfter(dir)
                    break
                }
            }
            return if (finFileRelativePath.isEmpty()) null else finFileRelativePath
        }


        /**
         * 非strict模式的convert 返回非空路径
         * @param context Context
         * @param appConfig AppConfig
         * @param finFilePath String
         * @return String
         */
        @JvmStatic
        fun convertFinFilePath(context: Context, appConfig: AppConfig, finFilePath: String): String {
            // In non-strict mode every branch returns either the input or a provider path, so the
            // assertion holds. getFileCompat can still throw IllegalArgumentException.
            return convertFinFilePath(
                context,
                appConfig.finAppletStoreName,
                appConfig.frameworkVersion,
                appConfig.appId,
                finFilePath,
                false
            )!!
        }

        @JvmStatic
        fun convertFinFilePath(
            context: Context,
            appConfig: AppConfig,
            finFilePath: String,
            strict: Boolean = false
        ): String? {
            return convertFinFilePath(
                context,
                appConfig.finAppletStoreName,
                appConfig.frameworkVersion,
                appConfig.appId,
                finFilePath,
                strict
            )
        }

        /**
         * 转化finfile路径
         * @param context Context
         * @param finAppletStoreName String
         * @param frameworkVersion String
         * @param appId String
         * @param finFilePath String finfile路径
         * @param strict Boolean 是否只返回存在的路径
         * @return String?
         */
        @JvmStatic
        fun convertFinFilePath(context: Context, finAppletStoreName: String, frameworkVersion: String, appId: String, finFilePath: String, strict: Boolean = false): String? {
            // These lazy locals construct only the provider that the matched branch uses.
            val usrDirProvider by lazy {
                AppletUsrDirProvider(context, finAppletStoreName, frameworkVersion, appId)
            }

            val tempDirProvider by lazy {
                AppletTempDirProvider(context, finAppletStoreName, frameworkVersion, appId)
            }

            val storeDirProvider by lazy {
                AppletStoreDirProvider(context, finAppletStoreName, frameworkVersion, appId)
            }

            // Paths without the scheme pass through unchanged, or become null in strict mode. A
            // bare usr, temp or store root maps to that provider's write directory.
            if (!finFilePath.startsWith("finfile://")) {
                return if (strict) {
                    null
                } else {
                    finFilePath
                }
            } else if (finFilePath == "finfile://usr/" || finFilePath == "finfile://usr") {
                return usrDirProvider.getDirForWrite().absolutePath
            } else if (finFilePath == "finfile://temp/" || finFilePath == "finfile://temp") {
                return tempDirProvider.getDirForWrite().absolutePath
            } else if (finFilePath == "finfile://store/" || finFilePath == "finfile://store") {
                return storeDirProvider.getDirForWrite().absolutePath
            }

            val finFileRelativePath = extractFinFileRelativePath(finFilePath)
                ?: return finFilePath // 不是指定的格式 返回原值

            if (finFilePath.startsWith("finfile://usr/")) {
                return if (strict) {
                    val existsFileCompat = usrDirProvider.getExistsFileCompat(finFileRelativePath)
                    existsFileCompat?.absolutePath
                } else {
                    usrDirProvider.getFileCompat(finFileRelativePath).absolutePath
                }
            } else if (finFilePath.startsWith("finfile://temp/") || finFileRelativePath.startsWith("tmp_")) {
                return if (strict) {
                    val existsFileCompat = tempDirProvider.getExistsFileCompat(finFileRelativePath)
                    existsFileCompat?.absolutePath
                } else {
                    tempDirProvider.getFileCompat(finFileRelativePath).absolutePath
                }
            } else if (finFilePath.startsWith("finfile://store/") || finFileRelativePath.startsWith("store_")) {
                return if (strict) {
                    val existsFileCompat = storeDirProvider.getExistsFileCompat(finFileRelativePath)
                    existsFileCompat?.absolutePath
                } else {
                    storeDirProvider.getFileCompat(finFileRelativePath).absolutePath
                }
            } else {
                return finFilePath // 其它路径返回原值
            }
        }
    }
}
