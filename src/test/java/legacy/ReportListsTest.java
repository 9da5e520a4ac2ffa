/*
 * Tests the legacy report lists against the stub backend, which is started once for the class. The
 * first test signs a member in through the shared ObjectCache, switches to their own tab, submits
 * a report through the add form and checks that it heads the list as under review. The second test
 * empties the reports the stub serves, pulls to refresh and expects an empty list, then restores
 * the data. rows finds the list of the visible tab and may return null while the screen is still
 * being built.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.report.ReportActivity;
import com.ralnevex.sbwh.report.ReportBrokeAddActivity;
import com.ralnevex.sbwh.report.ReportBrokeListFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ReportListsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // The cached member would otherwise still be signed in for the next test.
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void aMemberPostsAReportAndFindsItUnderReviewInTheirOwnList() {
        Member member = new Member();
        member.setId(1001);
        member.setUuid("m-1001");
        member.setNickname("江城市民");
        // The member is cached before ReportActivity is built, so the screen sees a signed-in
        // user.
        ObjectCache.getInstance().put("Member", member);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // rows and its adapter may still be null while the first tab loads, hence the null checks
        // before the count.
        Servers.await(() -> rows(report) != null && rows(report).getAdapter() != null && rows(report).getAdapter().getCount() == 1);
        // The add button is hidden on the first tab and shows only on the member's own tab.
        assertEquals(View.GONE, report.findViewById(R.id.report_addbutton_include).getVisibility());

        report.findViewById(R.id.report_main_mine_tab).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_addbutton_include).getVisibility());
        report.findViewById(R.id.submit_list_middle_fixed).performClick();
        Intent add = shadowOf(report).getNextStartedActivity();
        assertEquals(ReportBrokeAddActivity.class.getName(), add.getComponent().getClassName());

        // The form is built from the intent the screen started, so any extras it carries reach the
        // form.
        ReportBrokeAddActivity form = Robolectric.buildActivity(ReportBrokeAddActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.report_add_title_et)).setText("建设路路灯不亮");
        ((EditText) form.findViewById(R.id.report_add_content_et)).setText("建设路东段三盏路灯一周未亮。");
        form.findViewById(R.id.public_submit_button_iv).performClick();
        // The form finishes after a successful submit, so the test waits for that before checking
        // the list.
        Servers.await(form::isFinishing);

        // The own list reloads with the new report, making two rows; the new one is row 0, in the
        // state "审核中" (under review).
        Servers.await(() -> rows(report).getAdapter().getCount() == 2);
        View first = rows(report).getAdapter().getView(0, null, rows(report));
        assertEquals("建设路路灯不亮", ((TextView) first.findViewById(R.id.report_broke_list_item_content_tv)).getText().toString());
        assertEquals("审核中", ((TextView) first.findViewById(R.id.report_broke_list_item_state_tv)).getText().toString());
    }

    /** A pull-down refresh that finds no reports any more leaves no row of the old list shown. */
    @Test
    public void aRefreshThatFindsNoReportsEmptiesTheShownList() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        Servers.await(() -> rows(report) != null && rows(report).getAdapter() != null && rows(report).getAdapter().getCount() > 0);
        // The test empties, in place, the array the stub serves under "legacy.brokes", keeping a
        // deep copy so it can be restored.
        JsonArray brokes = Servers.start().list("legacy.brokes");
        JsonArray kept = brokes.deepCopy();
        while (brokes.size() > 0) brokes.remove(0);
        try {
            // The ListView sits inside the pull-to-refresh wrapper, so its parent is the control
            // the refresh is started on.
            PullToRefreshListView pull = (PullToRefreshListView) rows(report).getParent();
            pull.setRefreshing();
            Servers.await(() -> !pull.isRefreshing());
            // An empty answer leaves no old rows in the list.
            assertEquals(0, rows(report).getCount());
        } finally {
            // Restored in finally so other tests still find the reports.
            brokes.addAll(kept);
        }
    }

    /** A pager may mark a tab visible before the tab is attached to its host. */
    @Test
    public void aTabMarkedVisibleBeforeItIsAttachedWaitsForItsHost() {
        // The fragment is never attached; the test passes if the call does not throw.
        new ReportBrokeListFragment(1, 0).setUserVisibleHint(true);
    }

    /** The list of the tab on screen. */
    private static ListView rows(ReportActivity report) {
        ListView shown = null;
        View content = report.findViewById(R.id.report_main_content);
        // When more than one page is visible, the last one wins; the result is null if no page is
        // visible or the visible page has no list.
        for (int i = 0; i < ((android.view.ViewGroup) content).getChildCount(); i++) {
            View page = ((android.view.ViewGroup) content).getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                PullToRefreshListView list = page.findViewById(R.id.reportactivity_brokelist_pull_refresh_scrollview);
                shown = list == null ? null : list.getRefreshableView();
            }
        }
        return shown;
    }
}
