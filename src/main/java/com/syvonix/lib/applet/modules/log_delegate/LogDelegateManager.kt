package com.syvonix.lib.applet.modules.log_delegate

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.sdk.model.Performance

/**
 * Where the host may take the runtime's logs by category: a set delegate is offered each log line first
 * and keeps it when it answers true.
 */
object LogDelegateManager {

    @Volatile
    var categoryLogDelegate: ((level: String, tag: String, message: String) -> Boolean)? = null

    @JvmStatic
    fun handleCategoryLog(level: String, tag: String, message: String): Boolean =
        categoryLogDelegate?.invoke(level, tag, message) ?: false

    /** Takes each performance entry an applet records, with the applet it belongs to. */
    @Volatile
    var performanceDelegate: ((finAppInfo: FinAppInfo?, performance: Performance) -> Unit)? = null

    @JvmStatic
    fun onPerformance(finAppInfo: FinAppInfo?, performance: Performance) {
        performanceDelegate?.invoke(finAppInfo, performance)
    }
}
