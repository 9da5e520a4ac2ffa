/*
 * Applies the orientation named in the applet's config to the activity that runs it.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.host.Host

/**
 * Sets the window of a started service (a game's) up from its config: the orientation the config
 * asks for. A config that names none leaves the activity's orientation as it is.
 */
internal object ServiceBootstrap {

    fun bootstrap(host: Host, activity: Activity, finAppInfo: FinAppInfo, finAppConfig: FinAppConfig, appConfig: AppConfig) {
        // "landscape" allows either landscape side through the sensor, "portrait" fixes upright
        // portrait; any other value, including none, leaves the activity unchanged.
        when (appConfig.getDeviceOrientation()) {
            "landscape" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            "portrait" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
