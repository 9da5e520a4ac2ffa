/*
 * Decides whether the Tencent TBS X5 engine may back a web view. isX5Available probes the class
 * path for the SDK's WebView class. canUseTbsWithX5 checks the two disable flags first, then that
 * probe, then asks QbSdk for the installed TBS version.
 */
package com.syvonix.lib.applet.webview

import android.content.Context
import com.syvonix.lib.applet.modules.log.FLog
import com.tencent.smtt.sdk.QbSdk

internal object TbsChecker {

    fun isX5Available(): Boolean {
        return try {
            Class.forName("com.tencent.smtt.sdk.WebView")
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Null flags count as not disabled, so only an explicit true from either source turns X5 off.
     * Example: (null, false) with the SDK present and version 0 still gives false, from the
     * version check.
     */
    fun canUseTbsWithX5(context: Context, finAppDisableTbs: Boolean?, disableTbsFromRequest: Boolean?): Boolean {
        if (finAppDisableTbs == true) {
            return false
        }
        if (disableTbsFromRequest == true) {
            return false
        }
        if (!isX5Available()) {
            return false
        }
        val tbsVersion = QbSdk.getTbsVersion(context)
        if (tbsVersion <= 0) {// 系统 WebView
            FLog.d("TbsChecker", "canUseTbsWithX5:false tbsVersion:$tbsVersion")
            return false
        }
        return true
    }
}
