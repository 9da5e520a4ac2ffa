/*
 * Opens the read log for a past day as signed-in member 1001 and checks that the pull-to-refresh
 * list holds the two items the stub server returns for that member and day. The day is passed
 * under PersonalCenterCalendarActivity.EXTRA_DATE. The cached member is removed after each test so
 * later tests start signed out.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.calendar.PersonalCenterCalendarActivity;
import com.ralnevex.sbwh.personalcenter.calendar.PersonalCenterReadNewsLogActivity;
import com.ralnevex.sbwh.personalcenter.setting.PersonalCenterSettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Servers;

/** The legacy member's read log of a past day. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPagesTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void aPastDayListsTheNewsReadThatDay() {
        Member member = new Member();
        member.setId(1001);
        // The member must be cached before the activity is built, since the log is requested for
        // the signed-in member while the screen starts.
        ObjectCache.getInstance().put("Member", member);
        Intent day = new Intent().putExtra(PersonalCenterCalendarActivity.EXTRA_DATE, "2026-12-10");
        PersonalCenterReadNewsLogActivity read = Robolectric.buildActivity(PersonalCenterReadNewsLogActivity.class, day).setup().get();
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
        // The adapter is read from that inner list.
        ListView list = ((PullToRefreshListView) read.findViewById(R.id.personalcenter_on_idea_pulllistview)).getRefreshableView();
        // The wait is on the adapter being set, and the count is read only after that, so it
        // reflects the server's answer.
        Servers.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }
}
