/*
 * Opens an applet whose entry page has inserted map m1 on the AMap SDK, then drives that map only
 * through invokeMapTask calls on the applet's bridge. The test reads back the centre and scale the
 * insert gave, moves the centre and reads it again, then fits the map to two points and checks
 * that the region it reports holds both. Each call goes through MapsCalls.callAllowingScope, and
 * task parses the answer as JSON.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applet.AppletCalls;

/**
 * A page's map: the page's insertNativeMap (NativeMapView, signed through the sdkcore stand-in's SM3) reaches the
 * map plug-in (MapPlugin, registered in the API manager), which creates it and answers invokeMapTask.
 */
@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    /**
     * Wraps eventName and data into an invokeMapTask request for map m1; data is spliced in
     * unquoted, so it must already be a JSON object such as {} or {"points":[...]}.
     */
    private JSONObject task(AppletCalls applet, String eventName, String data) throws Exception {
        String answer = calls.callAllowingScope(applet, "invokeMapTask",
                "{\"mapId\":\"m1\",\"eventName\":\"" + eventName + "\",\"data\":" + data + "}");
        return new JSONObject(answer);
    }

    @Test
    public void theMapTakesItsCentreAndScaleMovesAndTakesInPoints() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.AMAP);
        AppletCalls applet = MapsCalls.openWithMap();
        assertTrue(MapsCalls.map(applet) instanceof AMapFragment);

        // 31.3464 and 14 are the latitude and scale MapsCalls.MAP inserts the map with, so both
        // reads must give the insert's values back.
        assertEquals(31.3464, task(applet, "getCenterLocation", "{}").getDouble("latitude"), 1e-6);
        assertEquals(14, task(applet, "getScale", "{}").getDouble("scale"), 1e-6);
        task(applet, "moveToLocation", "{\"latitude\":31.30,\"longitude\":118.40}");
        assertEquals(118.40, task(applet, "getCenterLocation", "{}").getDouble("longitude"), 1e-6);

        // The points span latitude 31.20 to 31.50 and longitude 118.20 to 118.60, so a region
        // holding both has its southwest latitude at most 31.20 and its northeast longitude at
        // least 118.60; a wider region also passes.
        task(applet, "includePoints", "{\"points\":[{\"latitude\":31.20,\"longitude\":118.20},{\"latitude\":31.50,\"longitude\":118.60}]}");
        JSONObject region = task(applet, "getRegion", "{}");
        assertTrue(region.getJSONObject("southwest").getDouble("latitude") <= 31.20);
        assertTrue(region.getJSONObject("northeast").getDouble("longitude") >= 118.60);
    }
}
