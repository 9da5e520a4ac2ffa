/*
 * Calls the plug-in's place search providers directly, without an applet, against a StubServer
 * whose address goes in the map.service.url system property. Each search reports through a
 * Recorder, which keeps the places, the city or the error. The tests check that a keyword search
 * answers only its fallback callback, that a nearby search leaves out places outside its radius
 * and categories, that a Baidu search answers again after a cancel, and that a Tencent keyword
 * search gives an empty page once a page repeats the one before.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvonix.mop.plugins.maps.location.model.Poi2;
import com.syvonix.mop.plugins.maps.location.poi.search.AmapPoiProvider;
import com.syvonix.mop.plugins.maps.location.poi.search.BaiduPoiProvider;
import com.syvonix.mop.plugins.maps.location.poi.search.TencentPoiSearcher;
import com.syvonix.mop.plugins.maps.location.poi.search.PoiCallback;
import com.syvonix.mop.plugins.maps.map.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Place search: a word goes in through the plug-in's AMap provider, the places that hold it come out. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /**
     * Keeps one search's outcome; await stops once result or error is set, so each search needs a
     * fresh Recorder.
     */
    static class Recorder implements PoiCallback {
        List<Poi2> result;
        String city;
        String error;

        @Override
        public void onResult(List<Poi2> poiList, String city) {
            // A null list becomes an empty one, so a finished search with no places is told apart
            // from one still pending, whose result stays null.
            result = poiList == null ? new ArrayList<>() : poiList;
            this.city = city;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    /** The stand-in back end; the map SDK stand-ins' place service is pointed at it. */
    private static void startServer() {
        StubServer server = StubServer.start();
        // Each test starts its own server and points the property at its port before it creates a
        // provider.
        System.setProperty("map.service.url", "http://127.0.0.1:" + server.port);
    }

    private static void await(Recorder recorder) throws InterruptedException {
        // Polls up to 100 times 50 ms apart, about 5 s, running main-looper work between sleeps so
        // callbacks posted to the main thread are delivered.
        for (int i = 0; i < 100 && recorder.result == null && recorder.error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void keywordSearchReturnsMatchingPlacesToTheKeywordCallback() throws Exception {
        startServer();
        AmapPoiProvider provider = new AmapPoiProvider(RuntimeEnvironment.getApplication());
        Recorder nearby = new Recorder();
        Recorder keyword = new Recorder();
        // Both callbacks are set so the test can show that a keyword search reports only to the
        // fallback one, leaving nearby.result null.
        provider.setCallback(nearby);
        provider.setFallbackCallback(keyword);

        provider.searchByKeyword("park", new LatLng(31.34, 118.38), 1);
        await(keyword);

        assertNull(keyword.error);
        List<String> names = new ArrayList<>();
        for (Poi2 poi : keyword.result) {
            names.add(poi.getName());
        }
        // The names are compared as a list, so the provider's order must match too.
        assertEquals(List.of("Fangte Theme Park", "Jinghu Park", "Binjiang Park"), names);
        assertEquals("安徽省芜湖市镜湖区Jinghu Road 12", keyword.result.get(1).getAddress());
        assertNull(nearby.result);
    }

    @Test
    public void nearbySearchKeepsToTheRadiusAndCategories() throws Exception {
        startServer();
        AmapPoiProvider provider = new AmapPoiProvider(RuntimeEnvironment.getApplication());
        Recorder nearby = new Recorder();
        provider.setCallback(nearby);

        provider.searchNearby(new LatLng(31.3402, 118.3668), 1);
        await(nearby);

        assertNull(nearby.error);
        // At least two places must come back, and none of them may be either of the two places
        // named below.
        assertTrue(nearby.result.size() >= 2);
        for (Poi2 poi : nearby.result) {
            assertTrue(poi.getName(), !poi.getName().equals("Huangshan Scenic Area") && !poi.getName().equals("Wuhu Railway Station"));
        }
    }

    @Test
    public void baiduNearbyListsPlacesAroundThePointWithTheirCity() throws Exception {
        startServer();
        BaiduPoiProvider provider = new BaiduPoiProvider();
        Recorder nearby = new Recorder();
        provider.setCallback(nearby);

        provider.searchNearby(new LatLng(31.3402, 118.3668), 1);
        await(nearby);

        assertNull(nearby.error);
        // The Baidu provider also reports a city with its results, which Recorder.city keeps.
        assertEquals("芜湖市", nearby.city);
        assertEquals("Riverside Residence", nearby.result.get(0).getName());
        assertEquals("安徽省芜湖市镜湖区Binjiang Avenue 66", nearby.result.get(0).getAddress());
    }

    @Test
    public void baiduNearbyAnswersAgainAfterACancel() throws Exception {
        startServer();
        BaiduPoiProvider provider = new BaiduPoiProvider();
        Recorder first = new Recorder();
        provider.setCallback(first);
        provider.searchNearby(new LatLng(31.3402, 118.3668), 1);
        await(first);
        // After the first search has answered and been cancelled, a second search with a new
        // Recorder must still answer with the same first place.
        provider.cancelNearbySearch();

        Recorder second = new Recorder();
        provider.setCallback(second);
        provider.searchNearby(new LatLng(31.3402, 118.3668), 1);
        await(second);
        assertEquals("Riverside Residence", second.result.get(0).getName());
    }

    @Test
    public void tencentKeywordSearchStopsWhenAPageRepeatsTheLast() throws Exception {
        startServer();
        TencentPoiSearcher provider = new TencentPoiSearcher(RuntimeEnvironment.getApplication());
        Recorder first = new Recorder();
        provider.setFallbackCallback(first);
        provider.searchByKeyword("university", new LatLng(31.34, 118.38), 1);
        await(first);
        // The first keyword page holds exactly one place, with its city set.
        assertEquals(1, first.result.size());
        assertEquals("芜湖市", first.result.get(0).getCity());

        Recorder second = new Recorder();
        provider.setFallbackCallback(second);
        // Asking for the second page must end with an empty list and no error.
        provider.searchByKeyword("university", new LatLng(31.34, 118.38), 2);
        await(second);
        assertNull(second.error);
        assertTrue(second.result.isEmpty());
    }
}
