/*
 * Asks for transfer plans between two stations, then checks the plan count and the transfer
 * summary of the second plan. It then clicks that plan and checks that its row now expands into
 * the steps of the trip.
 */
package legacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.buses.reserve.DetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class BusTransferTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void listsThePlansAndOpensTheirSteps() {
        Intent intent = new Intent().putExtra("begin_station", "芜湖火车站").putExtra("end_station", "方特欢乐世界");
        DetailActivity plans = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ListView list = plans.findViewById(R.id.bus_reserve_detail_content_blv);
        Servers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("换乘1次", ((TextView) second.findViewById(R.id.bus_reserve_detail_item_hcjj_tv)).getText().toString());

        // The click is given no view, only position and id 1. The row is fetched again from the
        // adapter afterwards, because the click changes what getView builds for row 1, not the
        // view already taken.
        list.performItemClick(null, 1, 1);
        View opened = list.getAdapter().getView(1, null, list);
        LinearLayout steps = opened.findViewById(R.id.bus_reserve_detail_item_steps_ll);
        // A one-transfer plan gives two step rows. The first names both rides with their stop
        // counts in brackets and ends at the stop where the next step begins.
        assertEquals(2, steps.getChildCount());
        assertEquals("乘1路(5站)/4路(5站)至中山北路",
                ((TextView) steps.getChildAt(0).findViewById(R.id.bus_reserve_detail_step_tv)).getText().toString());
    }
}
