/*
 * Checks the draw history screen, which learns the game from the "cz" extra. For "ssq" it expects
 * ten rows with the newest issue first. For "qxc" it pulls to refresh and expects the count to
 * stay at four, which shows that a refresh reloads page one rather than appending to it.
 */
package legacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.lottery.notify.HistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class LotteryHistoryTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void showsTheFirstPageOfDrawsOfTheAskedGame() {
        Intent intent = new Intent().putExtra("cz", "ssq");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lottery_notify_history_number_lv);
        // A non-null adapter is taken as the first page having arrived.
        Servers.await(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026140", ((TextView) first.findViewById(R.id.lottery_notify_history_item_qh_tv)).getText().toString());
    }

    @Test
    public void pullingDownLoadsPageOneAgainInsteadOfAdding() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("cz", "qxc")).setup().get();
        ListView list = activity.findViewById(R.id.lottery_notify_history_number_lv);
        Servers.await(() -> list.getAdapter() != null);
        PullToRefreshScrollView refresh = activity.findViewById(R.id.lottery_notify_history_xl_ps);
        // setRefreshing starts the same refresh a pull-down would, and isRefreshing goes false
        // once that refresh is done.
        refresh.setRefreshing();
        Servers.await(() -> !refresh.isRefreshing());
        // Four is page one's size for this game. Appending the reloaded page would have given
        // eight.
        assertEquals(4, list.getAdapter().getCount());
    }
}
