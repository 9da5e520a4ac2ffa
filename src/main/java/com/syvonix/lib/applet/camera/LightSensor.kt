/*
 * Takes a single ambient light reading and reports it to a callback as dark or not by comparing it
 * with the threshold. startListening stores the callback weakly and registers a listener. The
 * first non-null sensor event is delivered, and then the listener unregisters itself, so a
 * collected callback misses the reading.
 */
package com.syvonix.lib.applet.camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.lang.ref.WeakReference

class LightSensor(context: Context, val threshold: Int) {

    interface Callback {
        fun onLightLevel(dark: Boolean, value: Float)
    }

    private var managerRef: WeakReference<Callback>? = null

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    private val listener = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent?) {
            if (event != null) {
                val value = event.values[0]
                // Dark means at or below the threshold, so with threshold 10 a value of 10.0 is
                // dark and 10.5 is not.
                managerRef?.get()?.onLightLevel(value <= threshold, value)
                managerRef?.clear()
                sensorManager.unregisterListener(this)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }
    }

    fun startListening(callback: Callback) {
        // Each call replaces the previous callback.
        managerRef = WeakReference(callback)
        // Sampling period in microseconds
        sensorManager.registerListener(listener, lightSensor, 10000)
    }
}
