/*
 * Opens the community report-detail screen for post 801 through Go2Util's detail route and waits
 * for its ListView to fill from the stub server. It then asks the adapter for each row and
 * collects the informant's name and reason. Rows without a name view are skipped, so the result
 * holds only informant entries.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.CommunityReportDetailMActivity;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class CommunityReportDetailTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listsWhoReportedThePostAndWhy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("id", "801");
        // startDetailActivity must resolve the module and screen names; the intent it starts is
        // recorded on the application and read back next.
        assertTrue(Go2Util.startDetailActivity(app, "community", "CommunityReportDetailM", null, extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommunityReportDetailMActivity activity = Robolectric.buildActivity(CommunityReportDetailMActivity.class, intent).setup().get();
        ListView list = null;
        // Up to 150 rounds of 50 ms idling and 30 ms sleeps. The ListView is searched for anew
        // each round, because it or its adapter may appear only after data arrives.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = Views.find(activity.getWindow().getDecorView(), ListView.class);
            // At least four adapter items are awaited although only two informants are expected,
            // so the adapter also holds items with no informant name view.
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 4) break;
            Thread.sleep(30);
        }
        // If the wait runs out before a ListView appears, this throws a NullPointerException
        // instead of a failed assertion.
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Asking the adapter for a fresh view per position reads every item, including ones
            // the list has not laid out.
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.report_detail_informants_name);
            TextView content = row.findViewById(R.id.report_detail_informants_content);
            if (name != null) rows.add(name.getText() + ": " + content.getText());
        }
        assertEquals(List.of("热心市民: 广告帖", "小林: 内容不实"), rows);
    }
}
