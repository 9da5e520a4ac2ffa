/*
 * Wraps the default accelerometer from SensorManager with start, pause, resume and release states,
 * and passes each reading, divided by 10, to one callback. Events are delivered only while
 * listening is true, and that flag is separate from sensor registration. The paused and released
 * flags gate resume: a paused sensor re-registers, while a released one waits for start.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class AccelerometerSensor(
    private val activity: Activity
) : SensorEventListener {

    /**
     * The cast is nullable, so when the service is missing every call becomes a no-op and
     * isAvailable returns false.
     */
    private var sensorManager: SensorManager? =
        activity.getSystemService(Activity.SENSOR_SERVICE) as? SensorManager

    private var delay = SensorManager.SENSOR_DELAY_NORMAL
    private var listening = false
    private var paused = false
    private var released = false

    private var listener: AccelerometerCallback? = null

    private fun updateDelay(type: String) {
        delay = when(type) {
            "game" -> SensorManager.SENSOR_DELAY_GAME
            "ui" -> SensorManager.SENSOR_DELAY_UI
            "normal" -> SensorManager.SENSOR_DELAY_NORMAL
            else -> SensorManager.SENSOR_DELAY_NORMAL
        }
    }

    private fun registerSensor() {
        // Unregistering first stops a repeated start from stacking two registrations and lets a
        // new delay take effect.
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(this, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), delay)
        paused = false
        released = false
    }

    fun setListening(listening: Boolean) {
        this.listening = listening
    }

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        // Resume re-registers only after a pause and never after a release, so a stop stays in
        // effect across a pause and resume cycle.
        if (paused && !released) {
            registerSensor()
        }
    }

    fun release() {
        pause()
        released = true
        listener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!listening) return
        // Missing axes default to 0, so a short values array still yields a reading.
        val x = event.values?.getOrNull(0) ?: 0f
        val y = event.values?.getOrNull(1) ?: 0f
        val z = event.values?.getOrNull(2) ?: 0f
        listener?.onChanged(x / 10, y / 10, z / 10)
    }

    fun isAvailable(): Boolean {
        return sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
    }

    fun start(type: String) {
        updateDelay(type)
        registerSensor()
    }

    fun setListener(callback: AccelerometerCallback) {
        this.listener = callback
    }

    interface AccelerometerCallback {
        fun onChanged(x: Float, y: Float, z: Float)
    }
}
