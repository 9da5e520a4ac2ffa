/*
 * Loads the news list from the server and taps its second item, expecting ImportDetailActivity to
 * start with that item's id.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.news.NewsActivity;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void theNewsListOpensTheNewsTapped() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.news_fragment_lv)).getRefreshableView();
        // More than one row is needed, because row 1 is the one checked and tapped.
        Servers.await(() -> list.getAdapter().getCount() > 1);
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("滨江公园冬季花展开幕", ((TextView) second.findViewById(R.id.news_list_item_title_tv)).getText().toString());
        // The row's own view is passed with position 1 and id 1. The intent must carry "502", the
        // server's id for that row, not the position.
        list.performItemClick(second, 1, 1);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(ImportDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("502", opened.getStringExtra("id"));
    }
}
