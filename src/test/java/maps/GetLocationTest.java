/*
 * Checks getLocation through the AMap client, and checks that a Tencent client delivers no fix
 * once stopped. Each test grants location permissions on the application and records the SDK
 * privacy consent through MapSDKInitializer. It also plants a GPS last-known location in the
 * shadow LocationManager before any client asks for one. The first test calls the applet method
 * through MapsCalls and parses its JSON answer. The second builds TencentLocationClient directly
 * and counts callbacks.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.mop.plugins.maps.R;
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter;
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity;
import com.syvonix.mop.plugins.maps.location.clients.TencentLocationClient;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import applet.AppletCalls;
import support.Views;

/** getLocation: the device fix through the location SDK stand-in AUTO picks first (AMap). */
@RunWith(RobolectricTestRunner.class)
public class GetLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    @Test
    public void getLocationAnswersTheDeviceFixThroughTheAmapClient() throws Exception {
        // Permissions, privacy consent and the last-known fix are all set up before the applet
        // opens and the call is made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapSDKInitializer.setAMapLocationPrivacy(app, true, true, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3377);
        fix.setLongitude(118.4033);
        // The fix time is set to now; an unset Location time stays at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AppletCalls applet = AppletCalls.open();

        // The answer is typed wgs84, and its coordinates equal the planted fix within 1e-6.
        JSONObject location = new JSONObject(calls.callAllowingScope(applet, "getLocation", "{}"));
        assertEquals("wgs84", location.getString("type"));
        assertEquals(31.3377, location.getDouble("latitude"), 1e-6);
        assertEquals(118.4033, location.getDouble("longitude"), 1e-6);
    }

    @Test
    public void tencentUpdatesStopWithTheClient() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapSDKInitializer.setTencentLocationAgreePrivacy(app, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3377);
        fix.setLongitude(118.4033);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A one-element array lets the anonymous callback increment the count, because a captured
        // local must be effectively final.
        final int[] fixes = {0};
        // Every location result delivered to the callback adds one to the count.
        TencentLocationClient client = new TencentLocationClient(app, false, false, false, null,
                new com.syvonix.lib.applet.sdk.location.LocationCallback() {
                    public void onStartLocation() { }
                    public void onLocationResult(com.syvonix.lib.applet.sdk.location.model.Location location) { fixes[0]++; }
                    public void onFailure(String message) { }
                });
        client.startLocation();
        // Stop follows start at once, before the looper runs anything.
        client.stopLocation();
        // Idling then runs any posted work, and a count of zero shows that no fix reached the
        // callback after stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fixes[0]);
    }
}
