/*
 * Covers the electricity fee flow: the index opens the search screen, a search starts the detail
 * screen for a result, and the detail shows the account or a not-found message. The detail screen
 * is built from the exact intent the search recorded. The search screen then receives RESULT_OK as
 * if the detail had returned, which adds the account to its history list. The other tests build
 * the detail intent by hand with the same account, type and history file name extras.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.dianfei.DetailActivity;
import com.ralnevex.sbwh.dianfei.DianfeiActivity;
import com.ralnevex.sbwh.dianfei.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class FeeQueryTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void indexOpensTheElectricityQuery() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.dianfei_pay_btn).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(DianfeiActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void queriedAccountIsShownAndJoinsTheHistory() {
        ActivityController<DianfeiActivity> search = Robolectric.buildActivity(DianfeiActivity.class).setup();
        DianfeiActivity activity = search.get();
        ((EditText) activity.findViewById(R.id.sdmjf_dianfei_search_num_et)).setText("1000123456");
        activity.findViewById(R.id.sdmjf_dianfei_search_btn).performClick();
        // The search starts the detail for a result, and its intent must carry type "dian" for an
        // electricity query.
        ShadowActivity.IntentForResult query = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("dian", query.intent.getStringExtra("type"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, query.intent).setup().get();
        TextView name = detail.findViewById(R.id.sdmjf_search_detail_yhxm_tv);
        Servers.await(() -> name.getText().length() > 0);
        assertEquals("张**", name.getText().toString());
        assertEquals("86.40", ((TextView) detail.findViewById(R.id.sdmjf_search_detail_yjje_tv)).getText().toString());
        // The detail block is visible for an account that was found.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sdmjf_search_detail_detail_ll).getVisibility());

        // A null data intent is accepted here: the RESULT_OK code alone makes the search screen
        // record the account in its history, which then holds one entry.
        shadowOf(activity).receiveResult(query.intent, Activity.RESULT_OK, null);
        ListView history = activity.findViewById(R.id.shuifei_listview);
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void unknownAccountSaysSoAndIsNotKept() {
        Intent intent = new Intent().putExtra("hh", "999").putExtra("type", "dian").putExtra("FileName", "dian.txt");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView result = detail.findViewById(R.id.sdmjf_search_detail_result_tv);
        Servers.await(() -> result.getText().length() > 0);
        assertEquals("未查询到该户号", result.getText().toString());
        // No history file named by the FileName extra exists after a lookup that found nothing.
        assertTrue(!detail.getFileStreamPath("dian.txt").exists());
    }

    @Test
    public void aVolumeKeyLeavesTheResultOpen() {
        Intent intent = new Intent().putExtra("hh", "1000123456").putExtra("type", "dian").putExtra("FileName", "dian.txt");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // A volume key is passed straight to onKeyDown, and it must not be treated as a request to
        // close the result.
        detail.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!detail.isFinishing());
    }
}
