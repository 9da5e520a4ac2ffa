/*
 * Checks that reading a news item shows up in the member's reading calendar. The news screen's
 * page URL must include the member id. The test fetches that URL itself, because the Robolectric
 * WebView loads nothing. Today's cell in the calendar must then be visible and clickable, and the
 * read-log screen it opens must list one item. collect walks the view tree to find today's label.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.DateUtil;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.personalcenter.calendar.PersonalCenterCalendarActivity;
import com.ralnevex.sbwh.personalcenter.calendar.PersonalCenterReadNewsLogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ReadingCalendarTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * Depth-first walk that collects every visible TextView whose text equals text. Only the
     * view's own visibility is checked, so a label inside a hidden parent is still collected.
     */
    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void todayIsMarkedReadAndListsTheNewsRead() {
        Member member = new Member();
        member.setId(1001);
        ObjectCache.getInstance().put("Member", member);
        ImportDetailActivity news = Robolectric.buildActivity(ImportDetailActivity.class,
                new Intent().putExtra("id", "502")).setup().get();
        // the page is fetched as a browser would, with the member's id
        String page = shadowOf((android.webkit.WebView) news.findViewById(R.id.importdetailactivity_newsdetail_webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/e/news/get?id=502&uid=1001", page);
        // Opening and closing the stream sends the request to the server. An IOException is
        // rethrown as an AssertionError, so the test fails without declaring a checked exception.
        try {
            new java.net.URL(page).openStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }

        PersonalCenterCalendarActivity calendar = Robolectric.buildActivity(PersonalCenterCalendarActivity.class).setup().get();
        ViewGroup body = calendar.findViewById(R.id.personal_center_calendar_body);
        Servers.await(() -> body.getChildCount() > 0);
        List<View> today = new ArrayList<>();
        collect(body, "今天", today);
        // Exactly one visible label in the calendar body must read as today.
        assertEquals(1, today.size());
        // The label's parent is the day cell; it must be visible and it takes the click.
        View readDay = (View) today.get(0).getParent();
        assertEquals(View.VISIBLE, readDay.getVisibility());
        readDay.performClick();
        Intent log = shadowOf(calendar).getNextStartedActivity();
        // The log screen must receive today's date in the same form that DateUtil.getCurrentDate
        // produces.
        assertEquals(DateUtil.getCurrentDate(), log.getStringExtra(PersonalCenterCalendarActivity.EXTRA_DATE));

        PersonalCenterReadNewsLogActivity read = Robolectric.buildActivity(PersonalCenterReadNewsLogActivity.class, log).setup().get();
        ListView list = ((PullToRefreshListView) read.findViewById(R.id.personalcenter_on_idea_pulllistview)).getRefreshableView();
        Servers.await(() -> list.getAdapter() != null);
        // Only the single news item read above is expected in today's log.
        assertEquals(1, list.getAdapter().getCount());
    }
}
