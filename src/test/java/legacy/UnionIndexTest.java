/*
 * Opens the union index, switches to its activities tab and checks that tapping a category starts
 * the category's activity screen with the category name as an extra. The tab tap is checked
 * through the pager's current item and the visibility of the two title underlines. The list on
 * screen is found by shownList, which scans the pager's child views for the first visible
 * pull-to-refresh list.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.tradeunions.IndexTradeUnions;
import com.ralnevex.sbwh.tradeunions.TradeUnionsActivitiesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class UnionIndexTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void theActivitiesTabListsCategoriesAndACategoryOpensItsActivities() {
        IndexTradeUnions index = Robolectric.buildActivity(IndexTradeUnions.class).setup().get();
        ViewPager pager = index.findViewById(R.id.trade_unions_index_content_pager);
        // Waits until the pager has attached two child pages.
        Servers.await(() -> pager.getChildCount() == 2);

        index.findViewById(R.id.trade_unions_activities_title).performClick();
        // The activities title selects page index 2; its underline shows while the document
        // underline becomes invisible.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, index.findViewById(R.id.trade_unions_activities_line).getVisibility());
        assertEquals(View.INVISIBLE, index.findViewById(R.id.trade_unions_document_line).getVisibility());
        // shownList may return null while no visible list page exists yet, so that is checked
        // before the count.
        Servers.await(() -> shownList(pager) != null && shownList(pager).getAdapter().getCount() == 2);
        ListView categories = shownList(pager);

        // Position 1 with id 1 picks the second category.
        categories.performItemClick(null, 1, 1);
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(TradeUnionsActivitiesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("技能培训", opened.getStringExtra("category"));
    }

    private static ListView shownList(ViewPager pager) {
        // Returns the inner ListView of the first visible child that is a PullToRefreshListView,
        // or null when there is none; if several are visible, the lowest child index wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE && page instanceof PullToRefreshListView) {
                return ((PullToRefreshListView) page).getRefreshableView();
            }
        }
        return null;
    }
}
