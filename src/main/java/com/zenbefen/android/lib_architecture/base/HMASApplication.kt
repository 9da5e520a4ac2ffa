/*
 * Application class that wires up startup and tracks whether the app is in the foreground. On
 * creation it subscribes to config updates so initializers can run once config arrives. It then
 * picks either cache-and-config setup or router setup by process name, and applies a global
 * grayscale theme when configured. Its activity callbacks count started activities and send
 * appForward and appBackground analytics events on the 0→1 and 1→0 transitions, skipping
 * transitions caused by a configuration change.
 */
package com.zenbefen.android.lib_architecture.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.Analytics
import app.cache.CacheManager
import app.event.EventData
import app.init.InitializerRegistry
import app.router.HogeRouter
import app.util.SystemUtil2
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ValidRange
import com.zenbefen.android.lib_base.base.BaseApplication

class HMASApplication : BaseApplication() {

    // 应用前后台状态跟踪变量
    var isAppForegrounded = true
    /**
     * Number of activities started and not yet stopped.
     */
    var activityStartCount: Int = 0
    /**
     * Set on each stop from isChangingConfigurations and read by the next start. A rotation
     * therefore sends neither event: the stop drops the count to 0 with the flag true, and the
     * recreated activity's start raises it to 1 with the flag still true.
     */
    var configChanging = false


    fun onAppBackground() {
        isAppForegrounded = false
        val type = "appBackground"
        val appBackgroundData=EventData.generateEventData(type, emptyMap<String, Any>())
        Analytics.track(this,appBackgroundData)
    }

    fun onAppForeground() {
        isAppForegrounded = true
        val type = "appForward"
        var appForgroundData=EventData.generateEventData(type, emptyMap<String, Any>())
        Analytics.track(this,appForgroundData)
    }

    companion object {
        private fun handleConfigChange(bool: Boolean?) {
            // Null and false are ignored; initializeAll runs only for true, and only while
            // ConfigCenter reports startup as not done.
            if (bool != null && bool == true) {
                // 尚未执行时执行初始化
                if (!ConfigCenter.isStartupDone()) {
                    InitializerRegistry.initializeAll()
                }
            }
        }
    }
    override fun onCreate() {
        super.onCreate()
        ConfigCenter.getConfigUpdated().observeForever { bool: Boolean? ->
            handleConfigChange(
                bool
            )
        }
        // A null process name becomes "", which fails the check and so takes the router branch.
        val processName = SystemUtil2.getProcessName(this) ?: ""
        if (processName.contains("unimp")) {
            CacheManager.init(this)

            ConfigCenter.initConfig()
        } else {
            HogeRouter.initialize(this)
        }
        val themeConfigModel = ConfigCenter.getThemeConfig()
        if (themeConfigModel != null && themeConfigModel.type == "GRAY") {
            val validRange: ValidRange? = themeConfigModel.validRange
            if (validRange != null) {
                val grayGlobal: Int? = validRange.global
                // Grayscale is on only when global equals 1; 0 or null turn it off.
                SystemUtil2.setGlobalGrayscale(grayGlobal != null && grayGlobal == 1)
            }
        }
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                activityStartCount++
                if (activityStartCount == 1 && !configChanging) {
                    onAppForeground()
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                configChanging = activity.isChangingConfigurations
                activityStartCount--
                if (activityStartCount == 0 && !configChanging) {
                    onAppBackground()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
