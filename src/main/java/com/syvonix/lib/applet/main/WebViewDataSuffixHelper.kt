package com.syvonix.lib.applet.main

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.syvonix.lib.applet.modules.log.FLog

/**
 * Gives this process's web views their own data directory (cookies, storage) by suffix, so
 * applets of different stores and ids do not share it. Android allows this once per process and
 * only before the first web view exists; a later call is logged and ignored.
 */
internal object WebViewDataSuffixHelper {

    /**
     * Tag of this helper's debug and warning logs.
     */
    private const val TAG = "WebViewDataSuffixHelper"

    /**
     * Written only inside the synchronized block and stays null when the platform call throws, so
     * a later call can try again.
     */
    @Volatile
    private var appliedSuffix: String? = null

    @JvmStatic
    fun apply(context: Context, suffix: String?, disableTbs: Boolean) {
        // Null or blank suffixes and versions before API 28, where setDataDirectorySuffix does not
        // exist, return without a log.
        if (suffix.isNullOrBlank() || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        synchronized(this) {
            if (appliedSuffix != null) {
                FLog.d(TAG, "data directory suffix already $appliedSuffix, $suffix ignored")
                return
            }
            try {
                // The platform throws IllegalStateException once a web view exists in the process;
                // the suffix is then logged and not recorded.
                WebView.setDataDirectorySuffix(suffix)
                appliedSuffix = suffix
            } catch (e: IllegalStateException) {
                FLog.w(TAG, "setDataDirectorySuffix: ${e.message}")
            }
        }
        // Logged after a recorded or failed attempt but not after the early return for an already
        // applied suffix; disableTbs is used only here.
        FLog.d(TAG, "suffix $suffix (tbs ${if (disableTbs) "off" else "on"}) in ${context.packageName}")
    }
}
