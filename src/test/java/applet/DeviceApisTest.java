/*
 * Registers an accelerometer with Robolectric's sensor manager before opening the applet, then
 * drives the accelerometer calls through AppletCalls and checks what reaches the service script. A
 * reading is pushed to the listeners the start call registered. The stop call must leave the
 * sensor manager with no listeners. No magnetic sensor is ever added, so the compass start must
 * fail.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The device APIs answer as the host's sensors are: readings go to the service, a missing sensor fails. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApisTest {

    @Test
    public void accelerometerReportsTheHostsReadingsUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Added before the applet opens so a default accelerometer is there when
        // startAccelerometer asks for one.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppletCalls applet = AppletCalls.open();

        // Enables the accelerometer before the start call, which follows it.
        applet.call("enableAccelerometer", "{\"enable\":true}");
        assertEquals("startAccelerometer:ok", new JSONObject(applet.call("startAccelerometer", "{\"interval\":\"game\"}")).getString("errMsg"));
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading of 9.8 on the x axis alone; the service script must then carry -0.98, the
        // reading divided by ten with its sign turned.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {9.8f, 0f, 0f}).build());
        // The last script run in the service holds the onAccelerometerChange event with the
        // reading.
        String sent = applet.lastServiceScript();
        assertTrue(sent, sent.contains("onAccelerometerChange") && sent.contains("-0.98"));

        assertEquals("stopAccelerometer:ok", new JSONObject(applet.call("stopAccelerometer", "{}")).getString("errMsg"));
        // Stopping must unregister every listener that the start call registered.
        assertTrue(shadow.getListeners().isEmpty());
        // the host has no magnetic sensor
        assertEquals("startCompass:fail", new JSONObject(applet.call("startCompass", "{}")).getString("errMsg"));
    }
}
