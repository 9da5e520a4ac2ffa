/*
 * Both getters delegate to CoreUtil, so they return the one lazily built manager it holds.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager

/**
 * The same sdkcore manager as CoreUtil, under the names the cache and favourite code use.
 */
object FinClipSDKCoreUtil {

    @JvmStatic
    fun getFinClipSDKCore(): FinClipSDKCoreManager = CoreUtil.getCoreManager()

    @JvmStatic
    fun getCrypto(): FinClipSDKCoreManager = CoreUtil.getCoreManager()
}
