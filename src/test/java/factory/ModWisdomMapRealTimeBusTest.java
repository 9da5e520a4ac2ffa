/*
 * Starts the real-time bus screen through Go2Util.startDetailActivity with the wisdommap sign. It
 * polls until both the followed-lines adapter and the nearby-stations adapter have items. It
 * checks the followed line names in order and that the three nearby stations start with 中山路站.
 * Items are read directly from each BaseSimpleSmartRecyclerAdapter.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zenbefen.android.factory.ModWisdomMapStyle1RealTimeBusActivity;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModWisdomMapRealTimeBusTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void realTimeBusListsFollowedLinesAndNearestStationsFirst() throws Exception {
        // startDetailActivity takes the sign and the screen name separately, plus an empty Bundle
        // of extras. The started intent is popped from the shadow application.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "wisdommap", "ModWisdomMapStyle1RealTimeBus", null, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModWisdomMapStyle1RealTimeBusActivity activity =
                Robolectric.buildActivity(ModWisdomMapStyle1RealTimeBusActivity.class, intent).setup().get();
        // Both adapters are taken once, right after setup. The loop depends on them being filled
        // in place.
        BaseSimpleSmartRecyclerAdapter followed = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_real_time_bus_page_my_followed_bus_details)).getAdapter();
        BaseSimpleSmartRecyclerAdapter nearby = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_nearby_bus_station)).getAdapter();
        // Waits until both lists hold at least one item, up to 100 passes of 50 ms, idling the
        // looper each time so callbacks run.
        for (int i = 0; i < 100 && (followed.getAdapterItemCount() == 0 || nearby.getAdapterItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> lines = new ArrayList<>();
        // Followed items are BusBean objects, listed in adapter order.
        for (Object o : followed.getItems()) lines.add(((BusBean) o).getBusLineName());
        assertEquals(List.of("1路", "9路"), lines);

        // stations come nearest first from the default position (中山路 is closest)
        assertEquals(3, nearby.getAdapterItemCount());
        // Each nearby item is a SiteBean. The first entry of its bus station site list gives the
        // station name.
        SiteBean first = (SiteBean) nearby.getItems().get(0);
        assertEquals("中山路站", first.getBusStationSiteList().get(0).getSiteName());
    }
}
