/*
 * Covers two member lists that need a signed-in member, which signedIn caches as member 1001
 * before every test. The prizes test loads a first page of two, then drags up to ask for more. The
 * server's empty next page must bring the no-more-data toast and leave two rows. The favourites
 * test taps the first kept item and expects the web page activity with that news page's address.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.exchangeprizes.PersonalCenterExchangePrizesActivity;
import com.ralnevex.sbwh.personalcenter.favorites.PersonalCenterFavoritesActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Before
    public void signedIn() {
        Member member = new Member();
        member.setId(1001);
        ObjectCache.getInstance().put("Member", member);
    }

    @Test
    public void prizesStayOnTheirLastPageWhenTheNextIsEmpty() {
        PersonalCenterExchangePrizesActivity activity = Robolectric.buildActivity(PersonalCenterExchangePrizesActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.PersonalCenter_exchange_prizes_pulllistview);
        ListView list = refresh.getRefreshableView();
        Servers.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Mode BOTH allows a pull from the bottom. The list is laid out at 480 by 800 so the drag
        // has a size to be measured against.
        refresh.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        refresh.getRefreshableView().layout(0, 0, 480, 800);
        long now = android.os.SystemClock.uptimeMillis();
        // The touch goes down at y 700 and up at y 100 a hundred milliseconds later. That is a
        // 600-pixel upward drag, which asks for the next page.
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 700, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        Servers.await(() -> !refresh.isRefreshing());
        // The toast text, together with an unchanged count of 2, shows the empty page was neither
        // appended nor allowed to clear the list.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void keptNewsOpensItsPage() {
        PersonalCenterFavoritesActivity activity = Robolectric.buildActivity(PersonalCenterFavoritesActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.personalcenter_favorites_pulllistview)).getRefreshableView();
        Servers.await(() -> list.getAdapter() != null);
        // Row 0 is kept news 501, the id that must appear in the page address.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // EXTRA_RESULT carries the address the web page activity is to open.
        assertEquals("http://127.0.0.1:18080/e/news/page?id=501", page.getStringExtra(WebViewActivity.EXTRA_RESULT));
    }
}
