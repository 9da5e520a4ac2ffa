/*
 * Opens a bus line's detail screen from a hand-built BusBean and checks what it shows.
 * WisdomMap1Go2Util.goBusLineDetail records a start intent, the activity is built from that
 * intent, and Servers.await waits for the asynchronously filled station label. Only after that are
 * the line label and the two times compared, because those values come from the loaded line.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.zenbefen.android.factory.ModWisdomMapBusDetailActivity;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;

/** A bus line's detail: the line searched by name gives its ends and times, the back end its nearest station. */
@RunWith(RobolectricTestRunner.class)
public class WisdomMapBusLineDetailTest {

    @BeforeClass
    public static void server() {
        // The server must be running before any activity is built, since the screen requests data
        // during setup.
        Servers.start();
    }

    @Test
    public void aLineShowsItsEndsTimesAndNearestStation() {
        Application app = RuntimeEnvironment.getApplication();
        BusBean line = new BusBean();
        line.setBusLineNo("1");
        line.setBusLineName("1路");
        line.setLineDirect("1");
        line.setCurrentNearestSiteName("中山路站");
        line.setEndPoint("火车站");
        WisdomMap1Go2Util.goBusLineDetail(app, line);
        ModWisdomMapBusDetailActivity detail = Robolectric.buildActivity(ModWisdomMapBusDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView station = detail.findViewById(R.id.item_tv_bus_site_name);
        // The station label is filled after a network answer, so asserting straight after setup
        // would race with the load.
        Servers.await(() -> station.getText().length() > 0);
        assertEquals("中山路站", station.getText().toString());
        // The expected label joins the line name with the nearest site and the end point, inside
        // full-width parentheses with an arrow.
        assertEquals("1路（中山路站→火车站）", ((TextView) detail.findViewById(R.id.item_tv_bus_line)).getText().toString());
        // No time is set on the bean, so 06:00 and 21:30 can only come from what the screen
        // loaded.
        assertEquals("06:00", ((TextView) detail.findViewById(R.id.item_tv_start_time)).getText().toString());
        assertEquals("21:30", ((TextView) detail.findViewById(R.id.item_tv_end_time)).getText().toString());
    }
}
