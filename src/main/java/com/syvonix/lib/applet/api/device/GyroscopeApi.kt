/*
 * Forwards raw gyroscope readings to the service JS bridge as x, y and z values. invoke maps
 * startGyroscope and stopGyroscope to listener registration, and maps enableGyroscope to a flag
 * that onSensorChanged checks before forwarding anything. Registration and forwarding are separate
 * states: a started but not enabled listener still receives sensor events and drops them. Pause
 * and resume re-register the listener while keeping the listening flag.
 */
package com.syvonix.lib.applet.api.device

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

/**
 * 陀螺仪传感器通常配合运动传感器和方向传感器一起使用，用来观测和维持设备的方位角度。实际表现为：
 * 陀螺仪的数值，会在静止的设备上恒定为0或一个固定值不变，但是在发生旋转的时候，数值会发生变化
 */
class GyroscopeApi constructor(private val host: Host) : BaseApi(host.activity), SensorEventListener {

    companion object {
        /**
         * Event name used for every reading pushed to the bridge.
         */
        private const val KEY_GYROSCOPE = "onGyroscopeChange"
    }

    // 灵敏度 SensorManager.SENSOR_DELAY_NORMAL
    private var sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    // 监听开关
    private var gyroscopeEnabled: Boolean = false
    // 是否正在监听
    private var listening = false

    /**
     * Unmatched event names return without calling the callback.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "startGyroscope" -> {
                startGyroscopeListening(event, param, callback)
            }
            "stopGyroscope" -> {
                stopGyroscopeListening(event, param, callback)
            }
            "enableGyroscope" -> {
                setGyroscopeEnabled(event, param, callback)
            }
        }
    }

    private fun setGyroscopeEnabled(event: String, param: JSONObject, callback: ICallback) {
        // Missing enable reads as false, so the switch turns off.
        gyroscopeEnabled = param.optBoolean("enable")
        callback.onSuccess(apiOk(event))
    }

    private fun startGyroscopeListening(event: String, param: JSONObject, callback: ICallback) {
        // A second start without a stop is refused, so one registration is kept.
        if (listening) {
            callback.onFail(
                apiFail(
                    event,
                    "has enable, should stop pre operation"
                )
            )
            return
        }

        if (null == sensorManager) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        }

        if (null == sensor) {
            // 获取陀螺仪传感器
            sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        }

        // 监听数据刷新频率
        sensorDelay = when (param.optString("interval")) {
            "game" -> SensorManager.SENSOR_DELAY_GAME
            "ui" -> SensorManager.SENSOR_DELAY_UI
            else -> SensorManager.SENSOR_DELAY_NORMAL
        }
        // An interval other than game or ui, including none, selects the normal delay. A null
        // manager and a false registerListener result both lead to the failure branch.
        if (sensorManager?.registerListener(this, sensor, sensorDelay) != true) {
            callback.onFail(
                apiFail(
                    event,
                    "gyroscope not available"
                )
            )
            return
        }

        listening = true
        callback.onSuccess(apiOk(event))
    }

    private fun stopGyroscopeListening(event: String, param: JSONObject, callback: ICallback) {
        if (!listening) {
            callback.onFail(
                apiFail(
                    event,
                    "fail to disable, not enable?"
                )
            )
            return
        }
        // Unregisters this listener from every sensor it was registered for.
        sensorManager?.unregisterListener(this)
        listening = false
        callback.onSuccess(apiOk(event))
    }

    override fun onPause() {
        // Unregisters while keeping listening true, so onResume re-registers with the cached
        // sensor and delay.
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (listening) {
            sensorManager?.registerListener(this, sensor, sensorDelay)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Events that arrive while registered but not enabled are discarded.
        if (!gyroscopeEnabled) {
            return
        }

        val transObj = JSONObject()
        // For a gyroscope, values 0 to 2 are the rotation rates about the x, y and z axes in
        // radians per second. They are forwarded unconverted.
        transObj.put("x", event.values[0])
        transObj.put("y", event.values[1])
        transObj.put("z", event.values[2])

        host.sendToServiceJSBridge(KEY_GYROSCOPE, transObj.toString(), 0)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun apis(): Array<String> {
        return arrayOf("startGyroscope", "stopGyroscope", "enableGyroscope")
    }
}
