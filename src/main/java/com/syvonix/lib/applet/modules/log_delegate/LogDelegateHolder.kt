package com.syvonix.lib.applet.modules.log_delegate

import com.syvonix.lib.applet.client.FinAppConfig

/**
 * The log settings of the applet opened in this process, set from its config when the applet opens.
 */
object LogDelegateHolder {

    @Volatile
    var finAppConfig: FinAppConfig? = null
        private set

    @JvmStatic
    fun init(finAppConfig: FinAppConfig) {
        this.finAppConfig = finAppConfig
    }
}
