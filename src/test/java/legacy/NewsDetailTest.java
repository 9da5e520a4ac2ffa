/*
 * Checks the news detail screen and the picture viewer. With member 1001 cached, opening news 501
 * must record one reading-history row for today and report the item as not yet favoured. It must
 * turn favoured after the favourite tap. A comment posted through the input dialog must bring the
 * count to one, and the comment list must then show the new comment first. The picture test opens
 * two addresses and expects the page number to follow the pager.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.common.utility.DateUtil;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Daos;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.domain.ReadingHistory;
import com.ralnevex.sbwh.news.comment.CommentActivity;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void readerKeepsTheDayFavorsThePageAndComments() throws Exception {
        Member member = new Member();
        member.setId(1001);
        ObjectCache.getInstance().put("Member", member);
        Intent intent = new Intent().putExtra("id", "501").putExtra("title", "芜湖轨道交通2号线二期开通");
        ImportDetailActivity news = Robolectric.buildActivity(ImportDetailActivity.class, intent).setup().get();

        // The database is read straight after setup with no await, so the reading-history row must
        // already be written. It must be one row dated DateUtil.getCurrentDate().
        List<ReadingHistory> days = new Daos().getReadingHistoryDao(news).queryForAll();
        assertEquals(1, days.size());
        assertEquals(DateUtil.getCurrentDate(), days.get(0).getDate());

        ImageView favor = news.findViewById(R.id.importdetailactivity_favor);
        // A non-null tag is taken as the favour state having loaded. FALSE then means not yet
        // favoured.
        Servers.await(() -> favor.getTag() != null);
        assertEquals(Boolean.FALSE, favor.getTag());
        news.findViewById(R.id.importdetailactivity_favorite_rl).performClick();
        // The tag must turn TRUE once the favourite tap has been answered.
        Servers.await(() -> Boolean.TRUE.equals(favor.getTag()));

        news.findViewById(R.id.write_comment_pic).performClick();
        android.app.Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.news_comment_input_et)).setText("站台很干净");
        box.findViewById(R.id.news_comment_input_send_btn).performClick();
        TextView count = news.findViewById(R.id.importdetailactivity_comment_count);
        // Any text in the count ends the wait. It must then be 1, the comment just sent.
        Servers.await(() -> count.getText().length() > 0);
        assertEquals("1", count.getText().toString());

        news.findViewById(R.id.importdetailactivity_comment_fl).performClick();
        Intent comments = shadowOf(news).getNextStartedActivity();
        // The comment area's intent is handed to a new CommentActivity, so it lists comments for
        // the same news item.
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class, comments).setup().get();
        ListView rows = list.findViewById(R.id.commentactivity_comment_listview);
        // Two rows, with the comment just posted at index 0.
        Servers.await(() -> rows.getAdapter().getCount() == 2);
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("站台很干净", ((TextView) first.findViewById(R.id.commentdetailactivity_comment_textview)).getText().toString());
        // The input dialog must be gone after sending.
        assertTrue(box.isShowing() == false);
    }

    @Test
    public void picturesPageThroughWithTheirNumber() {
        java.util.ArrayList<String> pictures = new java.util.ArrayList<>();
        pictures.add("http://127.0.0.1:18080/e/news/picture?id=1");
        pictures.add("http://127.0.0.1:18080/e/news/picture?id=2");
        // The picture addresses go in as the "infos" string list.
        Intent intent = new Intent().putStringArrayListExtra("infos", pictures);
        com.ralnevex.sbwh.news.showImage.ImageShowActivity show =
                Robolectric.buildActivity(com.ralnevex.sbwh.news.showImage.ImageShowActivity.class, intent).setup().get();
        TextView number = show.findViewById(R.id.imageshowactivity_page_number);
        // The label shows the 1-based page over the total. Index 0 of 2 gives "1/2", and
        // setCurrentItem(1) gives "2/2" with no looper idle in between.
        assertEquals("1/2", number.getText().toString());
        ((android.support.v4.view.ViewPager) show.findViewById(R.id.imageshowactivity_image_pager)).setCurrentItem(1);
        assertEquals("2/2", number.getText().toString());
    }
}
