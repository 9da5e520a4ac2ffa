/*
 * Drives the Tencent map fragment directly, without an applet: openMap puts it in a plain
 * FragmentActivity, lays the window out and waits until the map reports loaded, and the tests then
 * add markers built from JSON and watch the map's own marker list. One test loads a marker's icon
 * from the server support.Servers starts and checks the icon's size and the callout; the other
 * checks that close markers join one cluster at a low zoom and part at a high one.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.syvonix.mop.plugins.maps.R;
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory;
import com.syvonix.mop.plugins.maps.map.model.MapParams;
import com.syvonix.mop.plugins.maps.map.model.Marker;
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.Servers;
import support.Views;

/** Map component markers (Tencent map fragment): icons from the back end, callouts, clusters that part as the zoom grows. */
@RunWith(RobolectricTestRunner.class)
public class MarkerClusterTest {
    private final Gson gson = new Gson();
    /**
     * Set by openMap; the tests call it only after openMap has run.
     */
    private TencentMapFragment fragment;

    private TencentMap openMap() throws InterruptedException {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MapParams params = gson.fromJson("{\"mapId\":\"m1\",\"latitude\":31.34,\"longitude\":118.38,\"scale\":10}", MapParams.class);
        fragment = TencentMapFragment.Companion.create(activity, params, null);
        // commitNow attaches the fragment at once; the window is then laid out and the looper
        // settled so the map can finish loading before getMapLoaded is checked.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Views.layout(activity.getWindow().getDecorView());
        Views.settle(3);
        assertTrue(fragment.getMapLoaded());
        return fragment.getMap();
    }

    private List<Marker> markers(String json) {
        List<Marker> list = new ArrayList<>();
        // Each element goes back to JSON on its own and is read as a Marker, so Gson needs no
        // generic list type.
        for (Object o : gson.fromJson(json, Object[].class)) list.add(gson.fromJson(gson.toJson(o), Marker.class));
        return list;
    }

    @Test
    public void markerTakesItsIconFromTheBackEndAndShowsItsCallout() throws Exception {
        Servers.start();
        TencentMap map = openMap();
        fragment.addMarkers(markers("[{\"id\":7,\"latitude\":31.34,\"longitude\":118.38,"
                + "\"iconPath\":\"http://127.0.0.1:18080/maps/icon/bus.png\",\"callout\":{\"content\":\"Stop A\",\"display\":\"ALWAYS\"}}]"), false);
        com.tencent.tencentmap.mapsdk.maps.model.Marker shown = map.getMarkers().get(0);
        // a 144x72 icon is taken as 480 dpi art: at 160 dpi it shows 48x24
        for (int i = 0; i < 50 && shown.getOptions().getIcon().getWidth() == 1; i++) Views.settle(1);
        assertEquals(48, shown.getOptions().getIcon().getWidth());
        assertEquals(24, shown.getOptions().getIcon().getHeight());
        assertTrue(shown.isInfoWindowShown());
        // The callout view is built again from the marker model kept in the shown marker's tag, to
        // read the title the callout shows.
        TextView title = CalloutViewFactory.createCalloutView(fragment.requireContext(), null, fragment, (Marker) shown.getTag(), true, null)
                .findViewById(R.id.titleTv);
        assertEquals("Stop A", title.getText().toString());
    }

    @Test
    public void nearMarkersShowAsOneClusterUntilZoomedIn() throws Exception {
        TencentMap map = openMap();
        // Markers 1 to 3 step about 0.0004 degrees, some 45 m, from each other, while marker 4
        // lies over a quarter degree away; at zoom 10 the three join one cluster, so the map holds
        // two markers, the cluster and marker 4.
        fragment.addMarkers(markers("[{\"id\":1,\"latitude\":31.3400,\"longitude\":118.3800,\"joinCluster\":true},"
                + "{\"id\":2,\"latitude\":31.3404,\"longitude\":118.3804,\"joinCluster\":true},"
                + "{\"id\":3,\"latitude\":31.3408,\"longitude\":118.3808,\"joinCluster\":true},"
                + "{\"id\":4,\"latitude\":31.6000,\"longitude\":118.9000,\"joinCluster\":true}]"), false);
        awaitMarkers(map, 2);
        assertEquals(2, map.getMarkers().size());

        // At zoom 20 the three close markers are far enough apart on screen to show singly, giving
        // four; back at zoom 10 they merge again into two.
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        awaitMarkers(map, 4);
        assertEquals(4, map.getMarkers().size());

        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        awaitMarkers(map, 2);
        assertEquals(2, map.getMarkers().size());
    }

    private static void awaitMarkers(TencentMap map, int count) throws InterruptedException {
        // Polls up to 50 settles; the caller still asserts the count, so a count never reached
        // shows as a failed assertion.
        for (int i = 0; i < 50 && map.getMarkers().size() != count; i++) Views.settle(1);
    }
}
