/*
 * Decides light or dark presentation for applet screens from the UI config's themeStyle, and
 * tracks system theme changes. configActivityDarkMode turns the style into a local AppCompat night
 * mode. With style 2 it uses the host night mode that the home activity cached for that applet.
 * isNeedSetDarkMode gives the same light-or-dark answer for styles and config lookups. On a
 * separate path, the last seen system theme is kept in SharedPreferences, and an onThemeUpdate
 * event goes to the service JS bridge when a later check finds that it changed.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.feedback.BaseFeedbackActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity
import com.syvonix.lib.applet.service.AppServiceView
import org.json.JSONObject

internal object ThemeModeUtil {
    /**
     * This key names a page-config entry whose dark and light sub-objects are chosen by
     * getThemeModeConfig.
     */
    private const val KEY_JSON_THEME = "__theme__"
    private const val KEY_THEME_MODE = "theme_mode"
    private const val EVENT_NOTIFY_THEME_CHANGE = "onThemeUpdate"

    const val LIGHT = "light"
    const val DARK = "dark"
    /**
     * Holds the host night mode for each applet id. It is written when a FinAppHomeActivity is
     * configured under style 2 and read by that applet's other activities for the life of the
     * process.
     */
    private val hostNightModeMap = hashMapOf<String, Int>()

    /**
     * Under style 2, the home activity must be configured before the other activities of the same
     * applet, or they fall back to the global default. A FinAppHomeActivity caller must pass
     * homeAppId, because it is asserted non-null.
     */
    @JvmStatic
    fun configActivityDarkMode(activity: BaseActivity, uiConfig: FinAppConfig.UIConfig?, homeAppId: String? = null) {
        val themeStyle = getThemeStyleMode(uiConfig)

        FLog.d(TAG, "activity:${activity.javaClass.simpleName} configActivityDarkMode:${themeStyle} uiConfig:${gSon.toJson(uiConfig)}")
        when (themeStyle) {
            0 -> {
                setLocalNightMode(activity, AppCompatDelegate.MODE_NIGHT_NO)
            }
            1 -> {
                setLocalNightMode(activity, AppCompatDelegate.MODE_NIGHT_YES)
            }

            2 -> {
                val appId: String

                val darkMode = if (activity is FinAppHomeActivity) {
                    appId = homeAppId!!
                    // Reads the host's night mode from the launching intent, using the global
                    // default when it is absent, and caches it for later activities.
                    activity.intent.getIntExtra("hostAppNightMode", AppCompatDelegate.getDefaultNightMode())
                        .also { hostNightModeMap[appId] = it }
                } else {
                    appId = activity.intent.getAppId().orEmpty()

                    hostNightModeMap[appId] ?: AppCompatDelegate.getDefaultNightMode()
                }
                setLocalNightMode(activity, darkMode)
            }
        }
    }

    @JvmStatic
    fun isAutoAdapterDarkMode(uiConfig: FinAppConfig.UIConfig?) = isThemeStyleAuto(uiConfig)

    @JvmStatic
    fun isThemeStyleAuto(uiConfig: FinAppConfig.UIConfig?): Boolean {
        return getThemeStyleMode(uiConfig) == 2
    }

    // 0: light, 1: dark, 2: follow the host / system night mode
    internal fun getThemeStyleMode(uiConfig: FinAppConfig.UIConfig?) =
        uiConfig?.themeStyle ?: 0


    /**
     * Sets a local override only when the mode differs from the global default. For example, with
     * default MODE_NIGHT_NO and darkMode MODE_NIGHT_YES the override is set, while equal values
     * leave the delegate untouched.
     */
    private fun setLocalNightMode(
        activity: AppCompatActivity,
        darkMode: Int
    ) {
        val defaultNightMode = AppCompatDelegate.getDefaultNightMode()
        FLog.d(TAG, "setLocalNightMode: $darkMode, defaultNightMode: $defaultNightMode")
        if (darkMode != defaultNightMode) {
            activity.delegate.setLocalNightMode(darkMode)
        }
    }

    /**
     * Does nothing unless the applet config enables dark mode. On the first call the stored value
     * is empty, so the theme is only recorded. For example, stored light and current dark sends
     * {"theme":"dark"} as onThemeUpdate and then stores dark, so a repeat check sends nothing.
     */
    @JvmStatic
    fun checkSystemThemeModeChange(context: Context, appService: AppServiceView, appConfig: AppConfig) {
        if (!appConfig.darkMode) {
            return
        }
        val currentThemeMode = getCurrentThemeMode(context)
        val storeThemeMode = getStoredThemeMode(context)
        if (storeThemeMode.isNotEmpty() && (currentThemeMode != storeThemeMode)) {
            val data = JSONObject().apply {
                put("theme", currentThemeMode)
            }

            appService.sendToServiceJSBridge(
                EVENT_NOTIFY_THEME_CHANGE,
                data.toString(),
                null,
                null
            )
        }
        storeThemeMode(context, currentThemeMode)
    }

    @JvmStatic
    fun getStoredThemeMode(context: Context): String {
        // The preferences file is named after the package, and an absent key becomes an empty
        // string.
        return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .getString(KEY_THEME_MODE, null) ?: ""
    }

    @JvmStatic
    fun getCurrentThemeMode(context: Context): String {
        // Masking keeps only the night bits of uiMode, so both UNDEFINED and NO count as light.
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (mode == Configuration.UI_MODE_NIGHT_YES) {
            DARK
        } else {
            LIGHT
        }
    }

    @JvmStatic
    fun getNightModeString(uiMode: Int) = when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_UNDEFINED -> "UNDEFINED"
        Configuration.UI_MODE_NIGHT_NO -> "NO"
        Configuration.UI_MODE_NIGHT_YES -> "YES"
        else -> "Unknown"
    }

    @JvmStatic
    fun storeThemeMode(context: Context, themeMode: String) {
        // apply() updates memory at once but writes to disk asynchronously.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().apply {
            putString(KEY_THEME_MODE, themeMode)
            apply()
        }
    }

    @JvmStatic
    fun getThemeModeConfig(context: Context, config: JSONObject): JSONObject? {
        val uiConfig = FinAppEnv.finAppConfig.uiConfig
        uiConfig?.also {
            config.optJSONObject(KEY_JSON_THEME)?.also {
                return if (isNeedSetDarkMode(uiConfig, context)) {
                    it.optJSONObject(DARK)
                } else {
                    it.optJSONObject(LIGHT)
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getBottomSheetStyle(uiConfig: FinAppConfig.UIConfig?, context: Context): Int {
        return if (isNeedSetDarkMode(uiConfig, context)) {
            R.style.FinAppletTheme_BottomSheet_Dark
        } else {
            R.style.FinAppletTheme_BottomSheet
        }
    }

    /**
     * A null activity, or any activity outside this list, gets no night-mode override from
     * checkConfigActivityDarkMode.
     */
    private fun shouldConfig(activity: BaseActivity?) =
        activity is AboutAppletActivity ||
                activity is AppletScopeLocationSettingActivity ||
                activity is AppletScopeManageActivity ||
                activity is AppletScopeSettingActivity ||
                activity is BaseFeedbackActivity ||
                activity is FinAppletTypeInfoActivity ||
                activity is WebViewActivity

    /**
     * True for style 1, or for style 2 while the system is dark. For example, a null uiConfig
     * gives style 0 and so false.
     */
    @JvmStatic
    fun isNeedSetDarkMode(uiConfig: FinAppConfig.UIConfig?, context: Context): Boolean {
        return (getThemeStyleMode(uiConfig) == 2
                && getCurrentThemeMode(context) == ThemeModeUtil.DARK)
                || getThemeStyleMode(uiConfig) == 1
    }

    internal fun checkConfigActivityDarkMode(activity: BaseActivity, uiConfig: FinAppConfig.UIConfig?, homeAppId: String? = null) {
        if (shouldConfig(activity)) {
            configActivityDarkMode(activity, uiConfig, homeAppId)
        }
    }

    private const val TAG = "ThemeModeUtil"
}
