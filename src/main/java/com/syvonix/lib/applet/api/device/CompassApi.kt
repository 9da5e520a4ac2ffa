/*
 * Exposes start, stop and enable bridge calls for a compass and forwards each heading, with its
 * accuracy label, to the service JS bridge as onCompassChange. The CompassSensor is built lazily,
 * and the lifecycle hooks touch it only once it exists. Events flow only after startCompass
 * registers both sensors and sets the listener, and enableCompass(true) turns listening on.
 */
package com.syvonix.lib.applet.api.device

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog

import org.json.JSONObject

/**
 * 罗盘 API
 */
internal class CompassApi(private val host: Host) : BaseApi(host.activity) {

    /**
     * Held as a Lazy so the lifecycle hooks can check isInitialized without creating the sensor.
     */
    private val compassHandlerLazy = lazy {
        CompassSensor(host.activity)
    }

    private val compassHandler: CompassSensor by compassHandlerLazy

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("InnerApi", "event: $event")
        when (event) {
            "startCompass" -> startCompass(callback)
            "stopCompass" -> {
                // After release, pause and resume cycles do not re-register the sensors; only
                // another startCompass does.
                compassHandler.release()
                callback.onSuccess(null)
            }
            "enableCompass" -> {
                // An absent enable key reads as false, which mutes updates while the sensors stay
                // registered.
                compassHandler.setListening(param.optBoolean("enable"))
                callback.onSuccess(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compassHandlerLazy.takeIf { it.isInitialized() }?.value?.release()
    }

    override fun onPause() {
        super.onPause()
        compassHandlerLazy.takeIf { it.isInitialized() }?.value?.pause()
    }

    override fun onResume() {
        super.onResume()
        compassHandlerLazy.takeIf { it.isInitialized() }?.value?.resume()
    }

    private fun startCompass(callback: ICallback) {
        // Fails when either the accelerometer or the magnetometer is missing.
        if (compassHandler.isAvailable()) {

            compassHandler.registerListeners()
            listenCompass()
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }
    }

    private fun listenCompass() {
        compassHandler.setListener(object : CompassSensor.CompassCallback {
            override fun onCompassChanged(azimuth: Double, accuracy: String) {
                val json = JSONObject()
                // direction is in degrees from 0 up to 360, taken from the normalized azimuth.
                json.put("direction", azimuth)
                json.put("accuracy", accuracy)
                host.sendToServiceJSBridge("onCompassChange", json.toString(), 0)
            }
        })
    }

    override fun apis(): Array<String> = arrayOf(
        "startCompass",
        "stopCompass",
        "enableCompass"
    )
}
