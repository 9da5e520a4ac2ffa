package com.syvonix.lib.applet.modules.offline_package

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * What the host app gives the runtime subpackages through (FinAppConfig.offlinePackageFactoryClass):
 * it hands over a package's zip file, which is checked against the package's md5 before use. The
 * runtime asks again while [retryIfError] allows, counting the attempts per package.
 */
abstract class AbsOfflinePackageFactory {

    /** The outcome of checking a package file: ok, or the error code and message to report. */
    class VerifyResult(val isOk: Boolean?, val code: Int = 0, val message: String? = null)

    private val retryCounts = ConcurrentHashMap<String, Int>()

    /** Gives the zip file of [pack] (or null when the host has none) through [callback]. */
    abstract fun getPackageFile(context: Context, finAppInfo: FinAppInfo, pack: Package, callback: FinCallback<File>)

    /** Whether a failed or missing file is asked for again. */
    open fun retryIfError(): Boolean = false

    /** The file is accepted when it is not empty and, if the package names an md5, matches it. */
    open fun verifyPackageFile(pack: Package, file: File): VerifyResult {
        if (!file.isFile || file.length() <= 0) {
            return VerifyResult(false, 13019, null)
        }
        val md5 = pack.fileMd5
        if (!md5.isNullOrEmpty() && !FileUtils.getFileMd5(file).equals(md5, ignoreCase = true)) {
            return VerifyResult(false, 12019, null)
        }
        return VerifyResult(true)
    }

    fun getPackageRetryCount(pack: Package): Int = retryCounts[key(pack)] ?: 0

    fun recordPackageRetryCount(pack: Package) {
        val key = key(pack)
        retryCounts[key] = (retryCounts[key] ?: 0) + 1
    }

    fun removePackageRetryCount(pack: Package) {
        retryCounts.remove(key(pack))
    }

    private fun key(pack: Package): String = pack.name.orEmpty()

    companion object {
        /** An instance of the host's factory class, or null when it cannot be made. */
        @JvmStatic
        fun create(factoryClass: Class<*>): AbsOfflinePackageFactory? = try {
            factoryClass.newInstance() as? AbsOfflinePackageFactory
        } catch (e: Exception) {
            null
        }
    }
}
