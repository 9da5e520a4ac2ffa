package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.syvonix.mop.plugins.maps.map.cluster.renderer.AmapClusterRenderer;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager;
import com.syvonix.mop.plugins.maps.map.marker.provider.BaseMarkerProvider;
import com.syvonix.mop.plugins.maps.map.model.LatLng;
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Map component: markers that join a cluster are kept on the map as one count marker until the zoom parts them. */
@RunWith(RobolectricTestRunner.class)
public class MarkerClusterTest {

    /** Adds the cluster markers to the map as AmapMarkerProvider does, without the fragment around it. */
    static class MapProvider extends BaseMarkerProvider<Marker, MarkerOptions> {
        final AMap map;

        MapProvider(AMap map) {
            this.map = map;
        }

        @Override
        public void addMapListeners() {
            map.setOnMarkerClickListener(this::handleMarkerClick);
        }

        @Override
        public BaseMarkerAdder createAdder() {
            return new BaseMarkerAdder() {
                @Override
                public Marker addMarker(MarkerOptions opts, com.syvonix.mop.plugins.maps.map.model.Marker marker) {
                    Marker m = map.addMarker(opts);
                    recordMarker(m);
                    return m;
                }
            };
        }

        @Override
        public void removeMarker(Marker marker) {
            marker.remove();
        }
    }

    private static MyClusterItem item(long id, double lat, double lng) {
        com.syvonix.mop.plugins.maps.map.model.Marker model = new com.syvonix.mop.plugins.maps.map.model.Marker();
        model.setId(id);
        model.setLatitude(lat);
        model.setLongitude(lng);
        model.setJoinCluster(true);
        return new MyClusterItem(new LatLng(lat, lng), model);
    }

    private static void awaitMarkers(AMap map, int count) throws InterruptedException {
        for (int i = 0; i < 100 && map.getMapScreenMarkers().size() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nearMarkersShowAsOneClusterUntilZoomedIn() throws Exception {
        AMap map = SupportMapFragment.newInstance().getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(31.34, 118.38), 10));
        ClusterManager<MyClusterItem, Marker, MarkerOptions> manager =
                new ClusterManager<MyClusterItem, Marker, MarkerOptions>(new MapProvider(map)) {
                    @Override
                    public Object getCameraPosition() {
                        return map.getCameraPosition();
                    }

                    @Override
                    public float getZoom(Object key) {
                        return ((CameraPosition) key).zoom;
                    }
                };
        manager.renderer = new AmapClusterRenderer(RuntimeEnvironment.getApplication(), map, manager);
        manager.renderer.initialize();
        List<MyClusterItem> items = new ArrayList<>();
        items.add(item(1, 31.3400, 118.3800));
        items.add(item(2, 31.3404, 118.3804));
        items.add(item(3, 31.3408, 118.3808));
        items.add(item(4, 31.6000, 118.9000));
        manager.addItems(items);

        manager.onCameraChanged();
        awaitMarkers(map, 2);

        List<Marker> shown = map.getMapScreenMarkers();
        assertEquals(2, shown.size());
        Marker cluster = shown.get(0).getZIndex() == Float.MAX_VALUE ? shown.get(0) : shown.get(1);
        assertEquals(Float.MAX_VALUE, cluster.getZIndex(), 0f);
        assertEquals(31.34, cluster.getPosition().latitude, 1e-9);

        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        manager.onCameraChanged();
        awaitMarkers(map, 4);

        assertEquals(4, map.getMapScreenMarkers().size());
        for (Marker marker : map.getMapScreenMarkers()) {
            assertTrue(marker.getZIndex() != Float.MAX_VALUE);
        }
    }
}
