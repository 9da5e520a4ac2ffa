/*
 * Opens the event notice list through Go2Util and checks the titles of its rows, newest first,
 * against the stub's data. The member is identified only by the id set in the shared Variable
 * field before launch. Loading is asynchronous, so the test polls for the ListView and its rows
 * before it renders each row through the adapter.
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

import com.zenbefen.android.factory.EventMSGListActivity;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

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
public class EventMSGListTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void showsTheSignedInMembersNoticesNewestFirst() throws Exception {
        Variable.SETTING_USER_ID = "1000001001";
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("noticetitle", "活动通知");
        assertTrue(Go2Util.startDetailActivity(app, "event", "EventMSGList", null, extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        EventMSGListActivity activity = Robolectric.buildActivity(EventMSGListActivity.class, intent).setup().get();
        ListView list = null;
        // Waits up to 150 passes for at least five rows. Until the page has loaded, both the list
        // and its adapter can be null.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = Views.find(activity.getWindow().getDecorView(), ListView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 5) break;
            Thread.sleep(30);
        }
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is rendered fresh with no recycled view. Rows without
            // msg_list_item_title_tv are skipped, so the adapter can hold more rows than the three
            // titles expected below.
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.msg_list_item_title_tv);
            if (title != null) rows.add(title.getText().toString());
        }
        assertEquals(List.of("李老师 评论了你的活动：路线很好", "小王 报名了你的活动《周末徒步》", "张三 报名了你的活动《读书会》"), rows);
    }
}
