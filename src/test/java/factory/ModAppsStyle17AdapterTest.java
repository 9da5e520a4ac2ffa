/*
 * Checks the apps style-17 adapter, where each top entry becomes a section row with a title and an
 * inner grid of its children. A section with two children must show a grid of two, and a section
 * with none must hide its grid. Tapping the first grid entry must start the search screen, with
 * that entry's id and module passed as the id and sign extras.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModSearchStyle8Activity;
import com.zenbefen.android.factory.adapter.ModAppsStyle17Adapter;
import com.zenbefen.android.factory.apps17.R;
import com.zenbefen.android.factory.bean.App17Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModAppsStyle17AdapterTest {

    /**
     * Builds an entry with brief and outlink left empty and the id reused as content_fromid.
     */
    private static App17Content entry(String title, String moduleId, String id) {
        App17Content c = new App17Content();
        c.title = title;
        c.brief = "";
        c.module_id = moduleId;
        c.id = id;
        c.content_fromid = id;
        c.outlink = "";
        return c;
    }

    /** Lays the list out at a phone's size, as the window would. */
    @Test
    public void sectionsShowTheirEntriesAndAnEntryOpensItsModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        App17Content services = entry("便民服务", "", "0");
        // The children are wrapped in an ArrayList because List.of gives an immutable list.
        services.setChild(new ArrayList<>(List.of(entry("节目搜索", "search8", "7"), entry("公交", "wisdommap", "8"))));
        App17Content empty = entry("即将上线", "", "1");
        ModAppsStyle17Adapter adapter = new ModAppsStyle17Adapter(activity);
        adapter.appendData(List.of(services, empty));
        list.setAdapter(adapter);
        layout(list);

        View first = list.getChildAt(0);
        assertEquals("便民服务", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The inner grid is a separate RecyclerView with its own adapter, so its count is read
        // from that adapter, not from the outer list.
        RecyclerView grid = first.findViewById(R.id.item_content);
        assertEquals(2, grid.getAdapter().getItemCount());
        // a section without entries hides its grid
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_content).getVisibility());

        // A second layout runs before reaching into the grid's children, which the earlier checks
        // did not need.
        layout(list);
        grid.getChildAt(0).performClick();
        // The start is read from the hosting activity's shadow rather than from the application's.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ModSearchStyle8Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        // The extras show which entry opened the screen: id 7 and sign search8 come from the first
        // child, not from its section.
        assertEquals("search8", started.getStringExtra("sign"));
    }
}
