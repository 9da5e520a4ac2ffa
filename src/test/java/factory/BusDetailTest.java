/*
 * Robolectric tests of the map module's bus station detail and of WisdomUtils's response parsing.
 * The first test opens the detail page through WisdomMap1Go2Util.goBusSiteDetail. It then builds
 * the activity from the intent the application started, and waits until the line list has two
 * items. That list is loaded from the server that Servers.start brings up once for the class. The
 * other two tests feed JSON straight into the WisdomUtils converters, with no page involved.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zenbefen.android.factory.ModWisdomMapBusDetailActivity;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import support.Servers;

/** A station's detail lists the lines that stop there. */
@RunWith(RobolectricTestRunner.class)
public class BusDetailTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * Takes the next intent the application started, so it must be called right after the call
     * that starts the detail page.
     */
    private static ModWisdomMapBusDetailActivity opened() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ModWisdomMapBusDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aStationListsItsLines() {
        SiteBean site = new SiteBean();
        site.setId("s1");
        site.setSiteName("中山路站");
        WisdomMap1Go2Util.goBusSiteDetail(RuntimeEnvironment.getApplication(), site);
        ModWisdomMapBusDetailActivity detail = opened();
        BaseSimpleSmartRecyclerAdapter lines = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) detail.findViewById(R.id.layout_bus_page_srl_bus_station_contains_bus_line_list)).getAdapter();
        // The list fills from a server answer after setup, so the test polls the adapter count
        // instead of reading it at once.
        Servers.await(() -> lines.getAdapterItemCount() == 2);
        assertEquals("2路", ((BusBean) lines.getItems().get(1)).getBusLineName());
    }

    /** A line at a station whose times come as separate start and stop times shows both. */
    @Test
    public void aLineAtAStationKeepsItsStartAndStopTimes() {
        BusBean line = WisdomUtils.convertBusStationContainBusLineResponse("[{\"ID\":\"l1\",\"LINE_NAME\":\"1路\","
                + "\"SUB_START_TIME\":\"2024-05-01 06:00:00\",\"SUB_STOP_TIME\":\"2024-05-01 21:30:00\"}]", "").get(0);
        // Only the hours and minutes of each date-time are kept: 2024-05-01 06:00:00 becomes
        // 06:00, and 21:30:00 becomes 21:30.
        assertEquals("06:00", line.getStartServiceTime());
        assertEquals("21:30", line.getEndServiceTime());
    }

    /** On a line's station list (X is the longitude) the station nearest the user's place is marked. */
    @Test
    public void theNearestStationOfALineIsMarked() {
        // Station a lies at longitude 118.40, latitude 31.35, and b at 118.30, 31.20. The test
        // expects a, the first, to be marked and b not.
        List<BusBean> stations = WisdomUtils.getBusLinePassedBusStation("[{\"ID\":\"a\",\"LOCATION_X\":\"118.40\",\"LOCATION_Y\":\"31.35\"},"
                + "{\"ID\":\"b\",\"LOCATION_X\":\"118.30\",\"LOCATION_Y\":\"31.20\"}]");
        assertTrue(stations.get(0).isClosest2me());
        assertFalse(stations.get(1).isClosest2me());
    }
}
