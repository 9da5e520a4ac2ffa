/*
 * Chooses the Baidu SDK through MapSDKInitializer before the applet opens, then checks that the
 * choice reaches two places: the fragment class the page's map is made with, and the sdk extra of
 * the intent chooseLocation starts for a result. Both happen in one applet, so the one setting
 * must serve the map insert and the chooser alike.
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

/** A page's map and the location pages use the map SDK that MapSDKInitializer names. */
@RunWith(RobolectricTestRunner.class)
public class MapSdkSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    @Test
    public void thePageMapAndTheChooserUseTheMapSdkThatMapSdkInitializerNames() throws Exception {
        // Stored against the application before openWithMap, so it is in place both when the map
        // is inserted and when chooseLocation runs.
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.BAIDU);
        AppletCalls applet = MapsCalls.openWithMap();
        assertTrue(MapsCalls.map(applet) instanceof com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment);
        calls.callAllowingScope(applet, "chooseLocation", "{}");
        // peekNextStartedActivityForResult reads the queued request without removing it; the
        // chooser screen itself is never started here.
        Intent request = shadowOf(applet.activity).peekNextStartedActivityForResult().intent;
        assertEquals("baidu", request.getStringExtra("sdk"));
    }
}
