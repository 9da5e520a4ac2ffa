/*
 * Opens the hotline department list the way a parent department's row opens it, with the
 * second-view flag, a URL built from the module's configuration and the hotline sign. The test
 * waits for the ListView to hold at least four entries, then collects the names of its SortModel
 * items in adapter order. Those names must come out sorted by their pinyin initials. findList
 * locates the list anywhere in the window.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.ModHotLineStyle1DepartmentActivity;
import com.zenbefen.android.factory.sort.SortModel;
import com.zenbefen.android.factory.util.ConfigureUtils;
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

@RunWith(RobolectricTestRunner.class)
public class ModHotLineStyle1DepartmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Depth-first search that checks the view itself before its children in index order, and
     * returns null when no ListView is in the tree.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void departmentsComeFromTheServerSortedByPinyin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a parent department's row opens it: its sub-departments, by fid
        Bundle extras = new Bundle();
        extras.putBoolean("isSecondView", true);
        // The base URL is looked up under "ghl_forum_index" in the module's api map, and the fid
        // parameter is joined with "&". The configured URL is therefore expected to already carry
        // a query string.
        extras.putString("url", ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("hotline").get("api")),
                "ghl_forum_index") + "&fid=10");
        extras.putString("sign", "hotline");
        assertTrue(Go2Util.startDetailActivity(app, "hotline", "ModHotLineStyle1Department", null, extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModHotLineStyle1DepartmentActivity activity =
                Robolectric.buildActivity(ModHotLineStyle1DepartmentActivity.class, intent).setup().get();
        ListView list = null;
        // Polls up to 150 rounds, each advancing the looper 50 ms and sleeping 30 ms, until the
        // list's adapter holds four or more entries.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = findList(activity.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 4) break;
            Thread.sleep(30);
        }
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Entries of any other type are skipped, so only department rows count toward the
            // expected order.
            if (item instanceof SortModel) names.add(((SortModel) item).getName());
        }
        // 城市管理局 (c), 教育局 (j), 市交通运输局 (s), 卫生健康委员会 (w)
        assertEquals(List.of("城市管理局", "教育局", "市交通运输局", "卫生健康委员会"), names);
    }
}
