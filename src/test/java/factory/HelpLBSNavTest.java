/*
 * Opens the navigation screen through a community route that carries the destination's name and
 * coordinates, and checks the heading and the zoom buttons. The heading joins a fixed origin label
 * with the name taken from the route. Each zoom-in press raises the map zoom by one and each
 * zoom-out press lowers it by one. The zoom is read from the map status after idling.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zenbefen.android.factory.HelpLBSNavActivity;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpLBSNavTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void showsTheWayToTheDestinationAndZoomsTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", "community/HelpLBSNav?name=市图书馆&lat=30.59&lng=114.30", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        HelpLBSNavActivity activity = Robolectric.buildActivity(HelpLBSNavActivity.class, intent).setup().get();
        // Idles the main looper so that work posted during setup has run before the heading is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的位置   → 市图书馆", ((TextView) activity.findViewById(R.id.lbs_nav_name)).getText().toString());
        MapView map = activity.findViewById(R.id.map_view);
        float zoom = map.getMap().getMapStatus().zoom;
        activity.findViewById(R.id.map_zoomup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From a starting level z, one zoom-in gives z + 1 and two zoom-outs then give z − 1. The
        // 0.01 delta absorbs float rounding.
        assertEquals(zoom + 1, map.getMap().getMapStatus().zoom, 0.01);
        activity.findViewById(R.id.map_zoomdown).performClick();
        activity.findViewById(R.id.map_zoomdown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zoom - 1, map.getMap().getMapStatus().zoom, 0.01);
    }
}
