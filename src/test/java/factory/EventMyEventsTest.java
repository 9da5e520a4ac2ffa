/*
 * Opens the member's own-events screen and reads the titles shown on each of its list pages. The
 * token set in Variable identifies the member to the stub. Pages are told apart by the order in
 * which their ListViews appear in the view tree. The first page holds events the member created;
 * the second holds the ones enrolled in, shown after the radio group switches to it. Titles are
 * read by rendering each adapter row and taking its event_mine_item_title_tv.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.EventMyEventsActivity;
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

@RunWith(RobolectricTestRunner.class)
public class EventMyEventsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Collects every ListView in depth-first order; titles uses that order as the page index.
     */
    private static void findLists(View view, List<ListView> out) {
        if (view instanceof ListView) out.add((ListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findLists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Polls up to 150 passes until the given page has at least atLeast titled rows. rows is
     * cleared on every pass so that rows from an earlier, partial load are not counted twice.
     * After the last pass it returns whatever was read, so a failing assertion shows what actually
     * appeared.
     */
    private static List<String> titles(EventMyEventsActivity activity, int page, int atLeast) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<ListView> lists = new ArrayList<>();
            findLists(activity.getWindow().getDecorView(), lists);
            rows.clear();
            // The page's ListView may be missing, or may have no adapter, until it has been
            // created and loaded.
            if (lists.size() > page && lists.get(page).getAdapter() != null) {
                ListAdapter adapter = lists.get(page).getAdapter();
                for (int r = 0; r < adapter.getCount(); r++) {
                    TextView title = adapter.getView(r, null, lists.get(page)).findViewById(R.id.event_mine_item_title_tv);
                    if (title != null) rows.add(title.getText().toString());
                }
            }
            if (rows.size() >= atLeast) break;
            Thread.sleep(30);
        }
        return rows;
    }

    @Test
    public void listsTheMembersOwnEventsThenTheOnesEnrolledIn() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.startDetailActivity(app, "event", "EventMyEvents", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        EventMyEventsActivity activity = Robolectric.buildActivity(EventMyEventsActivity.class, intent).setup().get();
        assertEquals(List.of("【户外】周末徒步", "【活动】读书会"), titles(activity, 0, 2));
        ((RadioGroup) activity.findViewById(R.id.event_mine_group)).check(1);
        assertEquals(List.of("【活动】摄影展"), titles(activity, 1, 1));
    }
}
