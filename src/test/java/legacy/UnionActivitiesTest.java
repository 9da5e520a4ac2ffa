/*
 * Drives the activity list of one union category in a Robolectric-built screen against the local
 * server that Servers.start launches once per class. Each test builds the screen with the category
 * extra and waits with Servers.await until the pull-to-refresh list's adapter fills from the
 * server. It then checks the row count. One test taps a row and reads the intent that was started,
 * and the other recreates the activity before counting.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.tradeunions.TradeUnionsActivitiesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class UnionActivitiesTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void listsTheCategorysActivitiesAndOpensOne() {
        // setup() runs the lifecycle through resume, so the category request has already been sent
        // by the time the list is looked up.
        TradeUnionsActivitiesActivity activities = Robolectric.buildActivity(TradeUnionsActivitiesActivity.class,
                new Intent().putExtra("category", "文体活动")).setup().get();
        ListView list = ((PullToRefreshListView) activities.findViewById(R.id.trade_unions_list_lv)).getRefreshableView();
        // The list fills asynchronously, so the count is polled rather than read once; reading it
        // right after setup could still see zero.
        Servers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // A null view with position 0 and id 0 is enough to fire the item listener; the first row
        // is expected to open the article with id 2.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(activities).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/e/union/article?id=2", page.getStringExtra(WebViewActivity.EXTRA_RESULT));
    }

    @Test
    public void afterARotationOneListOfTheCategoryStays() {
        org.robolectric.android.controller.ActivityController<TradeUnionsActivitiesActivity> controller = Robolectric.buildActivity(
                TradeUnionsActivitiesActivity.class, new Intent().putExtra("category", "文体活动")).setup();
        // recreate() destroys and rebuilds the activity the way a rotation does; the container
        // holding exactly one child shows that no second list was added beside a restored one.
        controller.recreate();
        android.view.ViewGroup container = controller.get().findViewById(R.id.trade_unions_activies_fragment_layout);
        assertEquals(1, container.getChildCount());
        ListView list = ((PullToRefreshListView) container.findViewById(R.id.trade_unions_list_lv)).getRefreshableView();
        Servers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }
}
