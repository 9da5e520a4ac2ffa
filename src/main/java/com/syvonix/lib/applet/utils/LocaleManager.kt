/*
 * Picks the runtime's locale and turns it into the language tag sent with requests.
 */
package com.syvonix.lib.applet.utils

import android.content.res.Configuration
import com.syvonix.lib.applet.main.FinAppEnv
import java.util.Locale

/**
 * The language the runtime speaks: the one set in the applet's FinAppConfig, else the device's.
 */
object LocaleManager {

    @JvmStatic
    fun getLocale(): Locale {
        // The config is read only once FinAppEnv reports it is initialised; before that, or with
        // no locale configured, the device default applies.
        val configured = if (FinAppEnv.isInit()) FinAppEnv.finAppConfig.locale else null
        return configured ?: Locale.getDefault()
    }

    /**
     * The language tag sent to the store with each request, e.g. "zh-CN".
     */
    @JvmStatic
    fun getLang(): String = getLocale().toLanguageTag()

    @JvmStatic
    fun setLocale(config: Configuration, locale: Locale) {
        config.setLocale(locale)
    }
}
