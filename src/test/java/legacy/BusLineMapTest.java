/*
 * Opens the line map with two stations passed as extras and checks that the map is centred on the
 * first one. It then waits for the overlays built from the stations and the line's live buses. The
 * station helper builds entries in the form the activity reads: latitude under yzb and longitude
 * under xzb.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.buses.line.MapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class BusLineMapTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    private static HashMap<String, Object> station(double lat, double lng) {
        HashMap<String, Object> station = new HashMap<>();
        station.put("yzb", lat);
        station.put("xzb", lng);
        return station;
    }

    @Test
    public void showsTheStationsAndWhereTheLinesBusesAre() {
        // Consent is given to the map SDK before the activity creates its MapView.
        SDKInitializer.setAgreePrivacy(RuntimeEnvironment.getApplication(), true);
        ArrayList<HashMap<String, Object>> stations = new ArrayList<>();
        stations.add(station(30.5801, 114.2702));
        stations.add(station(30.5952, 114.2987));
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra("mapList", stations).putExtra("name", "1路")).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bus_line_bmapView)).getMap();
        assertEquals(30.5801, baiduMap.getMapStatus().target.latitude, 1e-9);
        // Four overlays are expected once the buses arrive. The list is read by position below, so
        // entry 2 must be the first bus marker.
        Servers.await(() -> baiduMap.getOverlays().size() == 4);

        List<Overlay> overlays = baiduMap.getOverlays();
        Marker bus = (Marker) overlays.get(2);
        assertEquals("鄂A·10231", bus.getTitle());
        // GPS positions are shifted into the map's BD-09 coordinates, a few hundred metres in Wuhan
        assertTrue(bus.getPosition().latitude - 30.5829 > 0.002 && bus.getPosition().latitude - 30.5829 < 0.01);
        assertTrue(bus.getPosition().longitude - 114.2751 > 0.005 && bus.getPosition().longitude - 114.2751 < 0.02);
    }
}
