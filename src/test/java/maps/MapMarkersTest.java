/*
 * Checks both ways a page changes its map: markers are added, moved and removed through
 * invokeMapTask, while polylines, polygons and circles come through the page bridge's
 * updateNativeMap. After each call the test reads the AMap fragment's own lists, so the counts
 * show what the plug-in drew rather than what the bridge answered.
 */
package maps;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applet.AppletCalls;

/** A page's map takes markers through invokeMapTask and polylines, polygons and circles through the page's updateNativeMap. */
@RunWith(RobolectricTestRunner.class)
public class MapMarkersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    /**
     * The answer is dropped: these checks read only the fragment's state after each call.
     */
    private void task(AppletCalls applet, String eventName, String data) throws Exception {
        calls.callAllowingScope(applet, "invokeMapTask", "{\"mapId\":\"m1\",\"eventName\":\"" + eventName + "\",\"data\":" + data + "}");
    }

    /** Sends [event] on the page's bridge as its script does. */
    private void send(AppletCalls applet, String event, String params) throws Exception {
        // settle runs the main looper after the call so the update has reached the fragment before
        // its lists are read.
        applet.page(event, params);
        calls.settle();
    }

    @Test
    public void markersAreAddedMovedAndRemovedAndOverlaysFollowTheUpdate() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.AMAP);
        AppletCalls applet = MapsCalls.openWithMap();
        AMapFragment map = (AMapFragment) MapsCalls.map(applet);

        task(applet, "addMarkers", "{\"markers\":[{\"id\":1,\"latitude\":31.34,\"longitude\":118.37},"
                + "{\"id\":2,\"latitude\":31.35,\"longitude\":118.38}]}");
        assertEquals(2, map.getMarkers().size());
        // Marker 1 must stand at its destination latitude 31.40 as soon as the call returns,
        // though the move asks for 100 ms, and must still be first in the fragment's list.
        task(applet, "translateMarker", "{\"markerId\":1,\"destination\":{\"latitude\":31.40,\"longitude\":118.45},\"duration\":100}");
        assertEquals(31.40, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        task(applet, "removeMarkers", "{\"markerIds\":[2]}");
        assertEquals(1, map.getMarkers().size());

        // One of each overlay: a red two-point polyline, a three-point polygon and a circle of
        // radius 200 around a point near the markers.
        send(applet, "updateNativeMap", "{\"mapId\":\"m1\",\"polyline\":[{\"points\":[{\"latitude\":31.3,\"longitude\":118.3},"
                + "{\"latitude\":31.4,\"longitude\":118.4}],\"color\":\"#ff0000\"}],\"polygons\":[{\"points\":[{\"latitude\":31.3,"
                + "\"longitude\":118.3},{\"latitude\":31.4,\"longitude\":118.3},{\"latitude\":31.4,\"longitude\":118.4}]}],"
                + "\"circles\":[{\"latitude\":31.35,\"longitude\":118.37,\"radius\":200}]}");
        assertEquals(1, map.getPolylines().size());
        assertEquals(1, map.getPolygons().size());
        assertEquals(1, map.getCircles().size());
        // An update that carries only an empty circles list clears the one circle drawn above.
        send(applet, "updateNativeMap", "{\"mapId\":\"m1\",\"circles\":[]}");
        assertEquals(0, map.getCircles().size());
    }
}
