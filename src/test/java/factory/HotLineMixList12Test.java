/*
 * Checks the style-12 hot line list adapter inside a bare activity, with two rows built from beans
 * and laid out before they are inspected. The row with cssid 7 must come out as the style-2
 * holder. Clicking the first row's praise control must move its shown count from 3 to 4. It must
 * also store a local praise record for id 11 under module news and append a like report for that
 * id to HGLNewsReport.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.HotLineModMixListStyle12Adapter;
import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.HotLine1ModMixListStyle12UI2;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.statistics.HGLNewsReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HotLineMixList12Test {

    /**
     * Builds a row bean. module_id is fixed to news so it matches the module that checkPraise is
     * queried with at the end.
     */
    private static HotLineMix12Bean item(String id, String cssid, String title, String praiseNum) {
        HotLineMix12Bean bean = new HotLineMix12Bean();
        bean.setId(id);
        bean.setCssid(cssid);
        bean.setTitle(title);
        bean.setModule_id("news");
        bean.setPraise_num(praiseNum);
        return bean;
    }

    @Test
    public void rowsTakeTheirStyleAndAPraiseIsCountedKeptAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        HotLineModMixListStyle12Adapter adapter = new HotLineModMixListStyle12Adapter(activity, "hotline1");
        // List.of gives an immutable list, so the rows are copied into an ArrayList before
        // appendData receives them; child 0 will be id 11 and child 1 id 12.
        adapter.appendData(new ArrayList<>(List.of(item("11", "2", "市民热线回复汇总", "3"), item("12", "7", "供水管网改造答复", "0"))));
        list.setAdapter(adapter);
        // Rows exist as children only after layout, so every getChildAt below depends on this
        // call.
        layout(list);

        // a style without its own row class falls back to style 2
        assertTrue(list.getChildViewHolder(list.getChildAt(1)) instanceof HotLine1ModMixListStyle12UI2);
        assertEquals("供水管网改造答复", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.praise_num)).getText().toString());

        // One click must raise the shown count by exactly one, from 3 to 4. The checks after it
        // read the stored record and the newest report.
        list.getChildAt(0).findViewById(R.id.zan_layout).performClick();
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.praise_num)).getText().toString());
        assertNotNull(CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), "11", "news"));
        List<Map<String, String>> reports = HGLNewsReport.getReports();
        // Only the newest report is checked, so reports left earlier in the same run do not affect
        // the result.
        Map<String, String> last = reports.get(reports.size() - 1);
        assertEquals("like", last.get("event"));
        assertEquals("11", last.get("content_id"));
    }
}
