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

import com.google.gson.JsonElement;
import com.zenbefen.android.factory.ModWisdomMapStyle1RealTimeBusActivity;
import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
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
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "wisdommap", "ModWisdomMapStyle1RealTimeBus", null, new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModWisdomMapStyle1RealTimeBusActivity activity =
                Robolectric.buildActivity(ModWisdomMapStyle1RealTimeBusActivity.class, intent).setup().get();
        BaseSimpleSmartRecyclerAdapter followed = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_real_time_bus_page_my_followed_bus_details)).getAdapter();
        BaseSimpleSmartRecyclerAdapter nearby = (BaseSimpleSmartRecyclerAdapter)
                ((SmartRecyclerViewLayout) activity.findViewById(R.id.sml_nearby_bus_station)).getAdapter();
        for (int i = 0; i < 100 && (followed.getAdapterItemCount() == 0 || nearby.getAdapterItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> lines = new ArrayList<>();
        for (Object o : followed.getItems()) lines.add(((BusBean) o).getBusLineName());
        assertEquals(List.of("1路", "9路"), lines);

        // stations come nearest first from the default position (中山路 is closest)
        assertEquals(3, nearby.getAdapterItemCount());
        SiteBean first = (SiteBean) nearby.getItems().get(0);
        assertEquals("中山路站", first.getBusStationSiteList().get(0).getSiteName());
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
        station.setId("s2");
        station.setSiteName("镜湖公园站");
        station.setType(1);
        adapter.appendData(new ArrayList<>(List.of(station)));
        list.setAdapter(adapter);
        Views.layout(list);

        list.getChildAt(0).findViewById(R.id.iv_favourite_bus_line).performClick();
        Servers.await(station::isFavoured);
        JsonElement follow = null;
        for (JsonElement f : StubServer.start().list("factory.bus.follows")) {
            if ("s2".equals(f.getAsJsonObject().get("line_distance_id").getAsString())) follow = f;
        }
        StubServer.start().list("factory.bus.follows").remove(follow);
        assertTrue(follow != null);
    }
}
