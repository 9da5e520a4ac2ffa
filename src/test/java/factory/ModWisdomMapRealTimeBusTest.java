/*
 * Robolectric tests for the real-time bus screen and the bus helpers it uses. The stub server is
 * started once for the class and supplies the followed lines, nearby stations and bus follows.
 * Tests open the screen through Go2Util, wait on its two smart-refresh lists, and read beans off
 * the adapters. One test runs a local HttpServer for the map's line search so the first line's
 * answer can be made to arrive last, and points the map.service.url system property at it. Data
 * the tests add to the server's lists is removed afterwards.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.factory.ModWisdomMapStyle1RealTimeBusActivity;
import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import server.StubServer;
import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModWisdomMapRealTimeBusTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void realTimeBusListsFollowedLinesAndNearestStationsFirst() throws Exception {
        // Robolectric only records this start. The next line fetches the intent so the activity
        // gets the extras the app would pass.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "wisdommap", "ModWisdomMapStyle1RealTimeBus", null, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModWisdomMapStyle1RealTimeBusActivity activity =
                Robolectric.buildActivity(ModWisdomMapStyle1RealTimeBusActivity.class, intent).setup().get();
        BaseSimpleSmartRecyclerAdapter followed = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_real_time_bus_page_my_followed_bus_details)).getAdapter();
        BaseSimpleSmartRecyclerAdapter nearby = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_nearby_bus_station)).getAdapter();
        // Waits up to 100 passes of about 50 ms until both lists hold an item. The loop ends
        // quietly on timeout, and the asserts that follow report the failure.
        for (int i = 0; i < 100 && (followed.getAdapterItemCount() == 0 || nearby.getAdapterItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> lines = new ArrayList<>();
        for (Object o : followed.getItems()) lines.add(((BusBean) o).getBusLineName());
        // Followed lines must appear in this order.
        assertEquals(List.of("1路", "9路"), lines);

        // stations come nearest first from the default position (中山路 is closest)
        assertEquals(3, nearby.getAdapterItemCount());
        // The first nearby item is the station nearest the default position, and its first site
        // carries the name checked.
        SiteBean first = (SiteBean) nearby.getItems().get(0);
        assertEquals("中山路站", first.getBusStationSiteList().get(0).getSiteName());
    }

    /** The nearest station's first line (1路, buses 2 and 6 stops away) as the nearby list gives it. */
    private static BusBean nearbyLine() throws Exception {
        // This uses the same start path as the test above. getNextStartedActivity is called right
        // after the start, so no other start may come in between.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "wisdommap", "ModWisdomMapStyle1RealTimeBus", null, new Bundle());
        ModWisdomMapStyle1RealTimeBusActivity activity = Robolectric.buildActivity(ModWisdomMapStyle1RealTimeBusActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        BaseSimpleSmartRecyclerAdapter nearby = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_nearby_bus_station)).getAdapter();
        // Waits until the nearby adapter holds an item before indexing into it. The chain of
        // get(0) calls below throws if any level is empty.
        Servers.await(() -> nearby.getAdapterItemCount() > 0);
        return ((SiteBean) nearby.getItems().get(0)).getBusStationSiteList().get(0).getContainBusLines().get(0);
    }

    /** A nearby line's real-time entry is its nearest bus. */
    @Test
    public void aNearbyLineShowsItsNearestBus() throws Exception {
        // The remaining stop count is that of the nearer of the line's two buses, so 2 and not 6.
        assertEquals("2", nearbyLine().getBusLineRealTimeDetails().getNearestBusArriveNearestSiteRemainCount());
    }

    /** A nearby line's start point takes LOCATION_Y as its latitude (X is the longitude). */
    @Test
    public void aNearbyLineStartsAtItsLatitudeAndLongitude() throws Exception {
        // Coordinates are added to the first seeded line in place and removed in finally, so the
        // other tests see the line without them.
        JsonObject line = StubServer.start().list("factory.bus.lines").get(0).getAsJsonObject();
        line.addProperty("LOCATION_X", "118.3801");
        line.addProperty("LOCATION_Y", "31.3420");
        try {
            BusBean bean = nearbyLine();
            // The latitude must come from LOCATION_Y (31.3420) and the longitude from LOCATION_X
            // (118.3801). Swapped fields would fail both asserts.
            assertEquals("31.3420", bean.getBusLineStartPointLatitude());
            assertEquals("118.3801", bean.getBusLineStartPointLongitude());
        } finally {
            line.remove("LOCATION_X");
            line.remove("LOCATION_Y");
        }
    }

    /** A bus search for two lines lists both when the last line's map search answers first. */
    @Test
    public void aBusSearchListsEveryLineWhicheverAnswersFirst() throws Exception {
        StubServer server = StubServer.start();
        // The bus search answers with two line names, and the map searches below are then made
        // under those names.
        server.on("/test/bus/search", r -> JsonParser.parseString("{\"result\":{\"line\":[{\"LINE_NAME\":\"1路\"},{\"LINE_NAME\":\"2路\"}]}}"));
        // the map's line searches: 1路 answers only after 2路 has
        CountDownLatch lastAnswered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // system property.
        HttpServer maps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread. Without it, the held 1路 handler would
        // tie up the server's only thread for up to 5 s before 2路 could be answered.
        maps.setExecutor(Executors.newCachedThreadPool());
        maps.createContext("/maps/busline/search", exchange -> {
            // Extracts the keywords parameter from the query. getQuery returns the decoded query,
            // so the Chinese name compares directly, and without a keywords parameter the whole
            // query is left as it is.
            String name = exchange.getRequestURI().getQuery().replaceAll(".*keywords=([^&]*).*", "$1");
            try {
                // A 1路 request waits up to 5 s for another answer to finish and then 300 ms more,
                // so 2路 is written first. If the wait times out, the sleep is skipped.
                if (name.equals("1路") && lastAnswered.await(5, TimeUnit.SECONDS)) Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Each answer is a deep copy of the first seeded map line with its name replaced, so
            // the seed stays unchanged.
            JsonObject line = server.list("maps.buslines").get(0).getAsJsonObject().deepCopy();
            line.addProperty("name", name);
            byte[] body = ("{\"lines\":[" + line + "]}").getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body and not the string length,
            // because each Chinese name takes several bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The latch is counted down only after the response is closed, so a waiting 1路 request
            // goes ahead only once an answer has fully gone out.
            lastAnswered.countDown();
        });
        maps.start();
        // The map searches are pointed at the local server through this property. It is cleared
        // and the server is stopped in finally.
        System.setProperty("map.service.url", "http://127.0.0.1:" + maps.getAddress().getPort());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MapItemAdapter adapter = new MapItemAdapter(activity, "wisdommap", Map.of(), R.layout.item_search_history);
            // Searches in 芜湖市, with the api map sending search_bus_line to the stub path. The
            // results go into the adapter.
            WisdomUtils.getSearchBusList(activity, Map.of("search_bus_line", "test/bus/search"), Map.of("city", "芜湖市"),
                    new SmartRecyclerViewLayout(activity), adapter, R.layout.item_search_history, BaiduMapUtils.getInstance(new MapView(activity)), null);
            // Waits for the first result, then lets Servers.settle give the later answer time to
            // land. A run where only one answer made it in then shows as one item.
            Servers.await(() -> adapter.getAdapterItemCount() > 0);
            Servers.settle();
            // Both lines must be listed even though 1路, the first one requested, answered last.
            assertEquals(2, adapter.getAdapterItemCount());
        } finally {
            System.clearProperty("map.service.url");
            maps.stop(0);
        }
    }

    /** The follow icon of a station row in the search history follows that station. */
    @Test
    public void followIconOfAStationRowFollowsTheStation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        MapItemAdapter adapter = new MapItemAdapter(activity, "wisdommap",
                ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdommap").get("api")), R.layout.item_search_history);
        SiteBean station = new SiteBean();
        // The id s2 is what the server's recorded follow carries as line_distance_id.
        station.setId("s2");
        station.setSiteName("镜湖公园站");
        station.setType(1);
        adapter.appendData(new ArrayList<>(List.of(station)));
        list.setAdapter(adapter);
        // Layout creates the row view so its follow icon can be clicked.
        Views.layout(list);

        list.getChildAt(0).findViewById(R.id.iv_favourite_bus_line).performClick();
        // Waits until the bean itself is marked as favoured after the click.
        Servers.await(station::isFavoured);
        JsonElement follow = null;
        // Looks for the follow the server recorded for s2. If there are several matches, the last
        // one wins.
        for (JsonElement f : StubServer.start().list("factory.bus.follows")) {
            if ("s2".equals(f.getAsJsonObject().get("line_distance_id").getAsString())) follow = f;
        }
        // The follow is removed from the server's list before the assert, so a failing run does
        // not leave it behind.
        StubServer.start().list("factory.bus.follows").remove(follow);
        assertTrue(follow != null);
    }
}
