package legacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.buses.line.DetailActivity;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class BusLineDetailTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // ObjectCache is reached through a shared instance, so without this the member put in
        // during the test would carry over into later tests.
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void showsTheStationsAndBusesAndKeepsTheLineOnceSignedIn() {
        DetailActivity line = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("lineNo", "1")).setup().get();
        ListView stations = line.findViewById(R.id.bus_line_detail_stationlist_blv);
        // The condition covers both the adapter and the bus of row 2, so the assertions below run
        // only after bus positions are in the list.
        Servers.await(() -> stations.getAdapter() != null
                && "鄂A·10577".equals(((Map) stations.getAdapter().getItem(2)).get("bus")));
        assertEquals("汉口火车站", ((TextView) line.findViewById(R.id.bus_line_detail_begin_tv)).getText().toString());
        assertEquals("武汉关", ((TextView) line.findViewById(R.id.bus_line_detail_end_tv)).getText().toString());
        assertEquals("共4站", ((TextView) line.findViewById(R.id.bus_line_station_no_tv)).getText().toString());
        assertEquals("鄂A·10231", ((Map) stations.getAdapter().getItem(1)).get("bus"));
        // the leading bus has reached station 2 of 0..3
        assertEquals(66, ((ProgressBar) line.findViewById(R.id.bus_line_detail_line_view)).getProgress());

        // signed in on the login screen: its broadcast keeps the line
        Member member = new Member();
        member.setId(1001);
        ObjectCache.getInstance().put("Member", member);
        line.sendBroadcast(new Intent(PersonalCenterLoginActivity.BROADCAST).putExtra(PersonalCenterLoginActivity.BROADCAST, "ok"));
        Servers.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
