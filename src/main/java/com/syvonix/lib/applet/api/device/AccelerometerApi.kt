/*
 * Exposes start, stop and enable bridge calls for the accelerometer and forwards readings to the
 * service JS bridge as onAccelerometerChange events. The AccelerometerSensor is created lazily on
 * the first bridge call that needs it. The lifecycle hooks pause, resume or release it only if it
 * already exists, so they never build a sensor object just to stop it. Readings reach the page
 * only after startAccelerometer registers the sensor and installs the listener, and
 * enableAccelerometer(true) sets the listening flag.
 */
package com.syvonix.lib.applet.api.device

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog

import org.json.JSONObject

/**
 * 加速度计 API
 */
internal class AccelerometerApi(private val host: Host) : BaseApi(host.activity) {

    /**
     * Kept as a Lazy handle as well as a delegate, so the lifecycle hooks can check isInitialized.
     */
    private val accelerometerHandlerLazy = lazy {
        AccelerometerSensor(host.activity)
    }

    private val accelerometerHandler: AccelerometerSensor by accelerometerHandlerLazy

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("InnerApi", "event: $event")
        when (event) {
            "startAccelerometer" -> startAccelerometer(param, callback)
            "stopAccelerometer" -> {
                // Release unregisters the sensor and drops the listener, and a later onResume will
                // not re-register it until start is called again.
                accelerometerHandler.release()
                callback.onSuccess(null)
            }
            "enableAccelerometer" -> {
                // A missing enable key reads as false, which mutes events without unregistering
                // the sensor.
                accelerometerHandler.setListening(param.optBoolean("enable"))
                callback.onSuccess(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accelerometerHandlerLazy.takeIf { it.isInitialized() }?.value?.release()
    }

    override fun onPause() {
        super.onPause()
        accelerometerHandlerLazy.takeIf { it.isInitialized() }?.value?.pause()
    }

    override fun onResume() {
        super.onResume()
        accelerometerHandlerLazy.takeIf { it.isInitialized() }?.value?.resume()
    }

    private fun startAccelerometer(params: JSONObject, callback: ICallback) {
        if (accelerometerHandler.isAvailable()) {
            // The interval is passed to AccelerometerSensor, which accepts game, ui or normal and
            // falls back to the normal delay for any other value.
            val interval = params.optString("interval") ?: "normal"

            accelerometerHandler.start(interval)
            listenAccelerometer()
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }
    }

    private fun listenAccelerometer() {
        // Each start installs a fresh listener that replaces any earlier one.
        accelerometerHandler.setListener(object : AccelerometerSensor.AccelerometerCallback {
            override fun onChanged(x: Float, y: Float, z: Float) {
                val json = JSONObject()
                // Values arrive already divided by 10 and are negated here, so a raw reading of
                // 9.8 is sent as -0.98.
                json.put("x", -x)
                json.put("y", -y)
                json.put("z", -z)
                host.sendToServiceJSBridge("onAccelerometerChange", json.toString(), 0, null)
            }
        })
    }

    override fun apis(): Array<String> = arrayOf(
        "startAccelerometer",
        "stopAccelerometer",
        "enableAccelerometer"
    )
}
