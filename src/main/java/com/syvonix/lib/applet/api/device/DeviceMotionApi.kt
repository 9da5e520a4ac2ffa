/*
 * Converts rotation-vector sensor readings into alpha, beta and gamma angles in degrees and sends
 * each reading to the service JS bridge. invoke routes the three names from apis to an enable
 * switch, a start call that registers the listener and a stop call that unregisters it. Two flags
 * are kept apart: listening tracks registration, while motionEnabled only decides whether
 * onSensorChanged forwards data. Readings therefore reach the bridge only after enableDeviceMotion
 * with enable true and a successful start, in either order.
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
 * 运动传感器是直接监测设备运动状态的，例如加速度传感器监测的是设备移动，重力传感器监测的是地球引力的方向。
 * 方向传感器则是通过监测设备运动状态得出的间接数据，例如从重力传感器的实时数据中可以计算出方向数据。实际表
 * 现为：方向传感器的数值，会根据设备的旋转而变化。
 *
 *
 * 受手机硬件限制，存在传感器精度问题和抖动问题，传感器要求具有相应的硬件支持。
 */
class DeviceMotionApi constructor(private val host: Host) : BaseApi(host.activity), SensorEventListener {

    companion object {
        private const val KEY_DEVICE_MOTION = "onDeviceMotionChange"
    }

    // 灵敏度 SensorManager.SENSOR_DELAY_NORMAL
    private var sensorDelay = SensorManager.SENSOR_DELAY_NORMAL
    /**
     * The manager and the sensor are looked up on the first start, then reused by later starts and
     * by onResume.
     */
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    // 监听开关
    private var motionEnabled: Boolean = false
    // 是否正在监听
    private var listening = false
    // 旋转矩阵
    private val rotationMatrix = FloatArray(9)
    // 旋转角度三个轴向数据的数组（一般为azimuth,pitch,roll对应下面alpha,beta,gamma）
    private val orientationAngles = FloatArray(3)

    /**
     * An event name other than these three gets no callback at all.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "enableDeviceMotion" -> {
                setMotionEnabled(event, param, callback)
            }
            "startDeviceMotionListening" -> {
                startMotionListening(event, param, callback)
            }
            "stopDeviceMotionListening" -> {
                stopMotionListening(event, param, callback)
            }
        }
    }

    private fun setMotionEnabled(event: String, param: JSONObject, callback: ICallback) {
        // optBoolean yields false when enable is absent, so a call without it switches forwarding
        // off.
        motionEnabled = param.optBoolean("enable")
        callback.onSuccess(apiOk(event))
    }

    private fun startMotionListening(event: String, param: JSONObject, callback: ICallback) {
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
            // 获取旋转矢量传感器
            sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        }

        // 监听数据刷新频率
        sensorDelay = when (param.optString("interval")) {
            "game" -> SensorManager.SENSOR_DELAY_GAME
            "ui" -> SensorManager.SENSOR_DELAY_UI
            else -> SensorManager.SENSOR_DELAY_NORMAL
        }
        // A missing interval is read as an empty string and, like any unknown value, falls back to
        // the normal delay. The != true test treats a null manager, where the safe call gives
        // null, the same as registerListener returning false.
        if (sensorManager?.registerListener(this, sensor, sensorDelay) != true) {
            callback.onFail(
                apiFail(
                    event,
                    "device motion not available"
                )
            )
            return
        }

        listening = true
        callback.onSuccess(apiOk(event))
    }

    private fun stopMotionListening(event: String, param: JSONObject, callback: ICallback) {
        if (!listening) {
            callback.onFail(
                apiFail(
                    event,
                    "fail to disable, not enable?"
                )
            )
            return
        }
        sensorManager?.unregisterListener(this)
        listening = false
        callback.onSuccess(apiOk(event))
    }

    override fun onPause() {
        // listening is left true here so that onResume knows the applet still expects data.
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (listening) {
            // Re-registers with the sensor and delay kept from the last start, and its result is
            // not checked.
            sensorManager?.registerListener(this, sensor, sensorDelay)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // calculate the rotation matrix
        if (!motionEnabled) {
            return
        }
        // The rotation vector becomes a 3x3 rotation matrix, and getOrientation derives azimuth,
        // pitch and roll from that matrix in radians.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getOrientation(rotationMatrix, orientationAngles) // 解析

        var alpha = Math.toDegrees(orientationAngles[0].toDouble()) // 计算Z轴方向的角度
        // Azimuth comes back in -π..π, so negative degrees are shifted up. For example, -90.0
        // becomes 270.0.
        if (alpha < 0) alpha += 360.0 // 使得返回值的范围在0-360度之间
        var beta = Math.toDegrees(orientationAngles[1].toDouble()) // 计算X轴的角度
        // Degrees from pitch and roll already lie within -180..180, so this wrap only turns an
        // exact 180 into -180.
        if (beta >= 180.0) beta -= 360.0
        else if (beta < -180.0) beta += 360.0

        var gamma = Math.toDegrees(orientationAngles[2].toDouble()) // 计算Y轴的角度
        if (gamma >= 180.0) gamma -= 360.0
        else if (gamma < -180.0) gamma += 360.0

        // A roll of 30 degrees is reported as gamma -30.
        gamma *= -1.0 // gamma需要取反

        val transObj =
            JSONObject()
        transObj.put("alpha", alpha)
        transObj.put("beta", beta)
        transObj.put("gamma", gamma)

        // Sent as a JSON string such as {"alpha":270.0,"beta":10.0,"gamma":-30.0}.
        host.sendToServiceJSBridge(KEY_DEVICE_MOTION, transObj.toString(), 0)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun apis(): Array<String> {
        return arrayOf("enableDeviceMotion", "startDeviceMotionListening", "stopDeviceMotionListening")
    }
}
