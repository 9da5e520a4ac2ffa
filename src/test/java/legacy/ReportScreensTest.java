/*
 * Opens report 301 as a guest with a comment count of 1 and checks the report's own row. It then
 * sends a comment through the dialog and expects the count to read 2. The comment list screen
 * opened from the report must then show the new comment after the existing one.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.report.ReportBrokeCommentListActivity;
import com.ralnevex.sbwh.report.ReportBrokeContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void guestCommentOnAReportCountsAndIsListed() {
        // itemId is passed as a long and commentCount as a String. Adding one comment must turn
        // this 1 into 2.
        Intent intent = new Intent().putExtra("itemId", 301L).putExtra("commentCount", "1");
        ReportBrokeContentActivity report = Robolectric.buildActivity(ReportBrokeContentActivity.class, intent).setup().get();
        ListView content = ((PullToRefreshListView) report.findViewById(R.id.report_commentlist_pull_refresh_scrollview)).getRefreshableView();
        Servers.await(() -> content.getAdapter() != null);
        // Row 0 of the content list holds the report itself, with its title loaded from the
        // server.
        android.view.View row = content.getAdapter().getView(0, null, content);
        assertEquals("镜湖路口积水严重", ((TextView) row.findViewById(R.id.report_broke_content_item_title_tv)).getText().toString());

        report.findViewById(R.id.write_comment_pic).performClick();
        // The latest dialog is taken to be the comment box opened by the click, so no other dialog
        // may appear in between.
        android.app.Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.news_comment_input_et)).setText("下水道该清了");
        box.findViewById(R.id.news_comment_input_send_btn).performClick();
        TextView count = report.findViewById(R.id.importdetailactivity_comment_count);
        Servers.await(() -> "2".equals(count.getText().toString()));

        report.findViewById(R.id.importdetailactivity_comment).performClick();
        Intent comments = shadowOf(report).getNextStartedActivity();
        ReportBrokeCommentListActivity list = Robolectric.buildActivity(ReportBrokeCommentListActivity.class, comments).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.commentactivity_comment_listview)).getRefreshableView();
        // Two comments are expected: the one already on the server and the new one at index 1.
        Servers.await(() -> rows.getAdapter().getCount() == 2);
        android.view.View last = rows.getAdapter().getView(1, null, rows);
        assertEquals("下水道该清了", ((TextView) last.findViewById(R.id.commentdetailactivity_comment_textview)).getText().toString());
    }
}
