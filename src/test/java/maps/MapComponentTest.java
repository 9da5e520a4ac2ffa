package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler;
import com.syvonix.lib.applet.sdk.event.helper.FinEventHelper;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment;
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applet5.AppletCalls;
import kotlin.Pair;
import kotlin.Triple;

/**
 * A page's map: the map plug-in (MapPlugin, registered in the API manager) creates it from the page's
 * insertNativeMap and answers invokeMapTask. The page's NativeMapView signs each event through the native
 * sdkcore first, which does not load here, so the test hands the event on in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    private static final String MAP = "{\"mapId\":\"m1\",\"latitude\":31.3464,\"longitude\":118.3708,\"scale\":14,"
            + "\"style\":{\"left\":0,\"top\":0,\"width\":300,\"height\":200}}";

    /** Hands [event] to the plug-in as NativeMapView does, placing an inserted map's fragment in the page. */
    private Fragment send(AppletCalls applet, String event, String params) throws Exception {
        Fragment[] made = new Fragment[1];
        FinEventHandler page = new FinEventHandler() {
            @Override public void invoke(String e, String callbackId, Object any) {
                if (!(any instanceof Triple)) return;
                Triple<?, ?, ?> inserted = (Triple<?, ?, ?>) any;
                FrameLayout box = new FrameLayout(applet.activity);
                box.setId(View.generateViewId());
                ViewGroup content = applet.activity.findViewById(android.R.id.content);
                content.addView(box, (ViewGroup.LayoutParams) ((Pair<?, ?>) inserted.getThird()).getFirst());
                made[0] = (Fragment) inserted.getSecond();
                applet.activity.getSupportFragmentManager().beginTransaction()
                        .replace(box.getId(), made[0], (String) inserted.getFirst()).commitNowAllowingStateLoss();
            }

            @Override public Object customInvoke(String e, Object any) {
                return null;
            }
        };
        FinEventHelper.INSTANCE.handleEvent(applet.activity.getAppHost(), event, params, "1", page, "");
        for (int i = 0; i < 10; i++) calls.settle();
        return made[0];
    }

    private JSONObject task(AppletCalls applet, String eventName, String data) throws Exception {
        String answer = calls.callAllowingScope(applet, "invokeMapTask",
                "{\"mapId\":\"m1\",\"eventName\":\"" + eventName + "\",\"data\":" + data + "}");
        return new JSONObject(answer);
    }

    @Test
    public void theMapTakesItsCentreAndScaleMovesAndTakesInPoints() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.AMAP);
        AppletCalls applet = AppletCalls.open();
        assertTrue(send(applet, "insertNativeMap", MAP) instanceof AMapFragment);

        assertEquals(31.3464, task(applet, "getCenterLocation", "{}").getDouble("latitude"), 1e-6);
        assertEquals(14, task(applet, "getScale", "{}").getDouble("scale"), 1e-6);
        task(applet, "moveToLocation", "{\"latitude\":31.30,\"longitude\":118.40}");
        assertEquals(118.40, task(applet, "getCenterLocation", "{}").getDouble("longitude"), 1e-6);

        task(applet, "includePoints", "{\"points\":[{\"latitude\":31.20,\"longitude\":118.20},{\"latitude\":31.50,\"longitude\":118.60}]}");
        JSONObject region = task(applet, "getRegion", "{}");
        assertTrue(region.getJSONObject("southwest").getDouble("latitude") <= 31.20);
        assertTrue(region.getJSONObject("northeast").getDouble("longitude") >= 118.60);
    }

    @Test
    public void markersAreAddedMovedAndRemovedAndOverlaysFollowTheUpdate() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.AMAP);
        AppletCalls applet = AppletCalls.open();
        AMapFragment map = (AMapFragment) send(applet, "insertNativeMap", MAP);

        task(applet, "addMarkers", "{\"markers\":[{\"id\":1,\"latitude\":31.34,\"longitude\":118.37},"
                + "{\"id\":2,\"latitude\":31.35,\"longitude\":118.38}]}");
        assertEquals(2, map.getMarkers().size());
        task(applet, "translateMarker", "{\"markerId\":1,\"destination\":{\"latitude\":31.40,\"longitude\":118.45},\"duration\":100}");
        assertEquals(31.40, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        task(applet, "removeMarkers", "{\"markerIds\":[2]}");
        assertEquals(1, map.getMarkers().size());

        send(applet, "updateNativeMap", "{\"mapId\":\"m1\",\"polyline\":[{\"points\":[{\"latitude\":31.3,\"longitude\":118.3},"
                + "{\"latitude\":31.4,\"longitude\":118.4}],\"color\":\"#ff0000\"}],\"polygons\":[{\"points\":[{\"latitude\":31.3,"
                + "\"longitude\":118.3},{\"latitude\":31.4,\"longitude\":118.3},{\"latitude\":31.4,\"longitude\":118.4}]}],"
                + "\"circles\":[{\"latitude\":31.35,\"longitude\":118.37,\"radius\":200}]}");
        assertEquals(1, map.getPolylines().size());
        assertEquals(1, map.getPolygons().size());
        assertEquals(1, map.getCircles().size());
        send(applet, "updateNativeMap", "{\"mapId\":\"m1\",\"circles\":[]}");
        assertEquals(0, map.getCircles().size());
    }

    @Test
    public void theMapSdkFollowsMapSdkInitializer() throws Exception {
        MapSDKInitializer.setUsingMap(app, MapSDKInitializer.UsingMap.BAIDU);
        AppletCalls applet = AppletCalls.open();
        assertTrue(send(applet, "insertNativeMap", MAP) instanceof BaiduMapFragment);
        assertEquals(14, task(applet, "getScale", "{}").getDouble("scale"), 1e-6);
    }
}
