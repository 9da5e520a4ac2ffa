/*
 * Signs in as member 1001, opens one station's detail and waits for its three lines. It then
 * checks their order, the favourite toggle, and that tapping a line opens the bus line detail with
 * that line's number. The favourite button is tapped twice because each tap switches between
 * adding and removing, and each result is shown by a toast.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.buses.BusStationDetaisActivity;
import com.ralnevex.sbwh.domain.Member;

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
public class BusStationDetailTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void listsTheLinesByNumberKeepsTheStationAndOpensALine() {
        Member member = new Member();
        member.setId(1001);
        ObjectCache.getInstance().put("Member", member);
        BusStationDetaisActivity station = Robolectric.buildActivity(BusStationDetaisActivity.class,
                new Intent().putExtra("station_name", "江汉路")).setup().get();
        ListView lines = station.findViewById(R.id.bus_station_details_listview);
        Servers.await(() -> lines.getAdapter().getCount() == 3);
        // Called after the count is reached, so that any remaining work finishes before item
        // contents are compared.
        Servers.settle();
        // "010" loses its zeros and sorts after 7
        assertEquals("1", ((Map) lines.getAdapter().getItem(0)).get("line_no"));
        assertEquals("7", ((Map) lines.getAdapter().getItem(1)).get("line_no"));
        // The order is numeric, 1 < 7 < 10; a plain text sort would have put "10" before "7".
        assertEquals("10", ((Map) lines.getAdapter().getItem(2)).get("line_no"));
        // The distance to the nearest bus is stored on each line's item as a ready-to-show string.
        assertEquals("还有1站", ((Map) lines.getAdapter().getItem(2)).get("nearest"));

        station.findViewById(R.id.bus_nearby_favorite).performClick();
        // Each wait matches the latest toast, so the second click must switch back to removing for
        // the test to finish.
        Servers.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        station.findViewById(R.id.bus_nearby_favorite).performClick();
        Servers.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        lines.getAdapter().getView(2, null, lines).performClick();
        Intent line = shadowOf(station).getNextStartedActivity();
        assertEquals("com.ralnevex.sbwh.buses.line.DetailActivity", line.getComponent().getClassName());
        assertEquals("10", line.getStringExtra("lineNo"));
    }
}
