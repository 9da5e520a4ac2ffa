/*
 * Reports screen rotation changes to the game's JS side and lets the game request a device
 * orientation. The rotation field holds the last reported display rotation and is shared by a
 * configuration listener and a sensor orientation listener. Each listener sends an event only when
 * the current rotation differs from that field, then updates it, so the two do not report the same
 * change twice. Both listeners are attached only for game apps: the configuration callback between
 * onCreate and onDestroy, and the sensor listener between onResume and onPause.
 */
package com.syvonix.lib.applet.api.game

import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.Surface
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.handler.ApiHandler
import com.syvonix.lib.applet.interfaces.handler.JsonObjectApiHandler
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.hooker.HookerFragment
import org.json.JSONObject

class GameConfigModule(activity: FinAppHomeActivity) : GameModule(activity) {

    /**
     * This starts at the display rotation at construction time, so no event is sent until the
     * rotation actually changes.
     */
    private var rotation = activity.windowManager.defaultDisplay.rotation

    private val hooker by lazy {
        HookerFragment.getOrCreate(activity)
    }

    private val hookerCallback by lazy {
        object : HookerFragment.ConfigurationListener {
            private var orientation = activity.resources.configuration.orientation

            override fun onConfigurationChanged(newConfig: Configuration) {
                // This acts only when the orientation class changes, such as from portrait to
                // landscape. A flip between ROTATION_90 and ROTATION_270 keeps the same class, so
                // only the sensor listener catches it.
                if (newConfig.orientation != orientation) {
                    val windowManager = activity.windowManager
                    val rotation = windowManager.defaultDisplay.rotation
                    if (rotation != this@GameConfigModule.rotation) {
                        sendOrientationEvent(rotation)
                        this@GameConfigModule.rotation = rotation
                    }
                    orientation = newConfig.orientation
                }
            }
        }
    }

    private val orientationEventListener by lazy {
        object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                // ORIENTATION_UNKNOWN is reported while the device lies flat, so nothing is checked.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                val windowManager = activity.windowManager
                val rotation = windowManager.defaultDisplay.rotation
                if (rotation != this@GameConfigModule.rotation) {
                    sendOrientationEvent(rotation)
                    this@GameConfigModule.rotation = rotation
                }
            }
        }
    }

    private val supportedActions by lazy {
        mapOf<String, ApiHandler>(
            "setDeviceOrientation" to object : JsonObjectApiHandler() {
                override fun invoke(event: String, json: JSONObject, callback: ICallback) {
                    try {
                        // Success is reported from the completion lambda, and an exception thrown
                        // during the call itself is turned into a failure carrying its message.
                        gameManager.setDeviceOrientation(json.optString("value")) {
                            callback.onSuccess(apiOk(event))
                        }
                    } catch (t: Throwable) {
                        callback.onFail(apiFail(event, t.message))
                    }
                }
            }
        )
    }

    override fun getApis(): Map<String, ApiHandler> {
        return supportedActions
    }

    override fun onCreate() {
        super.onCreate()
        if (isGameApp) {
            hooker.addCallback(hookerCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isGameApp) {
            hooker.removeCallback(hookerCallback)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isGameApp) {
            orientationEventListener.disable()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isGameApp) {
            orientationEventListener.enable()
        }
    }


    private fun sendOrientationEvent(rotation: Int) {
        // For example, ROTATION_270 sends {"value":"landscapeReverse"}. ROTATION_180 and any
        // unlisted value map to null, so nothing is sent, although the callers still store the new
        // rotation.
        val value = when (rotation) {
            Surface.ROTATION_0 -> "portrait"
            Surface.ROTATION_90 -> "landscape"
            Surface.ROTATION_180 -> null
            Surface.ROTATION_270 -> "landscapeReverse"
            else -> null
        } ?: return
        gameManager.sendToServiceJSBridge("onDeviceOrientationChange", JSONObject().put("value", value).toString(), 0, null)
    }

}
