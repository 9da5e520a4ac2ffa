/*
 * Returns the auth view config from the global app config, or a fresh default config when the UI
 * config or its auth view config is null.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppEnv

object AuthViewConfigProvider : () -> FinAppConfig.UIConfig.AuthViewConfig {
    override fun invoke(): FinAppConfig.UIConfig.AuthViewConfig {
        return FinAppEnv.finAppConfig.uiConfig?.authViewConfig ?: FinAppConfig.UIConfig.AuthViewConfig()
    }
}
