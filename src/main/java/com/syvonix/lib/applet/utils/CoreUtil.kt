/*
 * Every property and getter returns the same instance from one lazy holder, so the manager is
 * built once whichever name a caller uses.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager

/**
 * The one FinClipSDKCoreManager (the native sdkcore: keys, SM/AES crypto, package files), built on first use.
 */
object CoreUtil {

    @JvmStatic
    val sdkCoreManagerHolder: Lazy<FinClipSDKCoreManager> = lazy { FinClipSDKCoreManager.Builder().build() }

    @JvmStatic
    val core: FinClipSDKCoreManager
        get() = sdkCoreManagerHolder.value

    @JvmStatic
    val coreServiceHolder: FinClipSDKCoreManager
        get() = sdkCoreManagerHolder.value

    @JvmStatic
    val rsa: FinClipSDKCoreManager
        get() = sdkCoreManagerHolder.value

    @JvmStatic
    fun getInstance(): FinClipSDKCoreManager = sdkCoreManagerHolder.value

    @JvmStatic
    fun getCoreManager(): FinClipSDKCoreManager = sdkCoreManagerHolder.value

    @JvmStatic
    fun getFinClipCryptoService(): FinClipSDKCoreManager = sdkCoreManagerHolder.value
}
