/*
 * Wraps the two SDKKeyVerifier checks so that any failure during a check becomes a plain false
 * with an error log. The online and offline entry points differ only in which check runs and in
 * the word written to the log.
 */
package com.syvonix.lib.applet.service.license

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler
import com.syvonix.lib.applet.sdkkey.SDKKeyVerifier

/**
 * The key checks before an applet starts: an online store's SDK key must be made for this app; an offline
 * store's must also be marked offline. A key that cannot be verified at all (no sdkcore to decode it)
 * counts as invalid.
 */
object AppKeyVerifier {

    private const val TAG = "AppKeyVerifier"

    @JvmStatic
    fun isOnlineKeyValid(context: Context, finStoreConfig: FinStoreConfig, handler: IInitConfigVerifyHandler?, finKey: String?): Boolean =
        verify("online") { SDKKeyVerifier.verifyPackageName(context, finStoreConfig, handler, finKey) }

    @JvmStatic
    fun isOfflineKeyValid(context: Context, finStoreConfig: FinStoreConfig, handler: IInitConfigVerifyHandler?, finKey: String?): Boolean =
        verify("offline") { SDKKeyVerifier.verifyOfflineSdkKey(context, finStoreConfig, handler, finKey) }

    /**
     * Catching Throwable, not just Exception, also turns Errors such as a native library that
     * fails to load into false instead of a crash. Because the function is inline, no lambda
     * object is created for check.
     */
    private inline fun verify(kind: String, check: () -> Boolean): Boolean {
        return try {
            check()
        } catch (e: Throwable) {
            FLog.e(TAG, "$kind sdk key cannot be verified", e)
            false
        }
    }
}
