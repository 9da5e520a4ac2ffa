/*
 * Derives a compass heading from the default accelerometer and magnetic field sensors, and reports
 * it in degrees with an accuracy label to one callback. Each event from either sensor stores that
 * sensor's latest values. A rotation matrix built from both stored arrays then gives the azimuth,
 * so a reading from each sensor is needed before the results mean anything. Registration is
 * controlled by registerListeners, pause, resume and release, while the listening flag separately
 * decides whether events are processed at all.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class CompassSensor(
    private val activity: Activity
) : SensorEventListener {

    private var sensorManager: SensorManager? =
        activity.getSystemService(Activity.SENSOR_SERVICE) as? SensorManager

    private var listening = false
    private var paused = false
    private var released = false

    private var listener: CompassCallback? = null
    /**
     * Both arrays start as zeros and are replaced by copies of event values as readings arrive.
     */
    private var gravity: FloatArray = FloatArray(3)
    private var geomagnetic: FloatArray = FloatArray(3)
    /**
     * Empty until the platform first reports accuracy, then holds the label of the latest accuracy
     * change from either sensor.
     */
    private var accuracy: String = ""

    fun setListening(listening: Boolean) {
        this.listening = listening
    }

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        if (paused && !released) {
            registerListeners()
        }
    }

    fun registerListeners() {
        // Unregistering first avoids duplicate registrations when start runs again; both sensors
        // share this one listener.
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        paused = false
        released = false
    }

    fun release() {
        pause()
        released = true
        listener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, sensorAccuracy: Int) {
        // Maps the platform accuracy constants to the strings sent to the page.
        when (sensorAccuracy) {
            SensorManager.SENSOR_STATUS_NO_CONTACT -> {
                accuracy = "no-contact"
            }
            SensorManager.SENSOR_STATUS_UNRELIABLE -> {
                accuracy = "unreliable"
            }
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> {
                accuracy = "low"
            }
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> {
                accuracy = "medium"
            }
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> {
                accuracy = "high"
            }
            else -> {
                accuracy = "unknow"
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!listening) return
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the platform may reuse the event and its array.
            gravity = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone()
        }

        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)

        // Passing null skips the inclination matrix; orientation[0] is then the azimuth in
        // radians, between -π and π.
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
        SensorManager.getOrientation(rotationMatrix, orientation)

        // 获取方向信息
        val azimuth = Math.toDegrees(normalizeAngle(orientation[0].toDouble())) // 方位角

        listener?.onCompassChanged(azimuth, accuracy)
    }

    fun isAvailable(): Boolean {
        return sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
    }

    fun setListener(callback: CompassCallback) {
        this.listener = callback
    }

    /**
     * Shifts negative angles by 2π into the range 0 up to 2π; for example, -π/2 becomes 3π/2,
     * which toDegrees turns into 270.
     */
    private fun normalizeAngle(angle: Double): Double {
        var normalizedAngle = angle
        if (normalizedAngle < 0) {
            normalizedAngle += 2 * Math.PI
        }
        return normalizedAngle
    }

    interface CompassCallback {
        fun onCompassChanged(azimuth: Double, accuracy: String)
    }
}
