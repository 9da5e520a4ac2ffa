/*
 * Checks the way back from the native map to the page: once the page's insertNativeMap has created
 * the AMap fragment, a tap performed on its map must reach the page's web view as a
 * custom_event_onMapTask script that names the tap event and carries the tapped coordinates.
 */
package maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.amap.api.maps.model.LatLng;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applet.AppletCalls;

/** The page's insertNativeMap (NativeMapView signs it through the sdkcore stand-in's SM3) creates the plug-in's map, whose tap comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class MapEventTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePageInsertsAMapWhoseTapComesBackToThePage() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.AMAP);
        AppletCalls applet = MapsCalls.openWithMap();
        AMapFragment map = (AMapFragment) MapsCalls.map(applet);
        map.getMap().performMapClick(new LatLng(31.30, 118.40));
        // The tap is passed on through queued main-looper work, so that work runs before the
        // page's last script is read.
        AppletCalls.idle();
        WebView page = (WebView) applet.activity.getAppHost().currentPage$sbwh().pageCore.getPageWebView().getInnerView();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Backslashes are stripped because the event's JSON arrives escaped inside the script
        // text; 31.3 matches the tapped latitude 31.30 whether it is printed as 31.3 or 31.30.
        String plain = script.replace("\\", "");
        assertTrue(script, plain.contains("custom_event_onMapTask") && plain.contains("\"eventName\":\"tap\"") && plain.contains("31.3"));
    }
}
