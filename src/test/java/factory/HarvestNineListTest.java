/*
 * Launches the harvest9 module through its plain route and checks that the hot tab's list is
 * filled from the stub. The activity class is resolved from the started intent by reflection, so
 * the route alone decides which screen is built. The test waits for a SmartRecyclerViewLayout
 * whose adapter has items and checks the first item's title. It then lays the window out so that
 * the RecyclerView creates row views.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9Adapter;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class HarvestNineListTest {

    @BeforeClass
    public static void startServer() {
        Servers.start();
    }

    @Test
    public void theHotTabListsTheBackEndsContents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "harvest9", "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        SmartRecyclerViewLayout list = null;
        // Up to 100 settles. The list is searched for again on each pass because the tab's view
        // may not exist at first.
        for (int i = 0; i < 100 && (list == null || list.getRecyclerView().getAdapter().getItemCount() == 0); i++) {
            Views.settle(1);
            list = Views.find(activity.getWindow().getDecorView(), SmartRecyclerViewLayout.class);
        }
        ModHarvestStyle9Adapter adapter = (ModHarvestStyle9Adapter) list.getRecyclerView().getAdapter();
        assertTrue(adapter.getAdapterItemCount() > 0);
        assertEquals("江城召开城市更新推进会", ((Harvest9ItemBean) adapter.getItems().get(0)).getTitle());
        // Until layout runs, the RecyclerView has no children even when its adapter holds items.
        Views.layout(activity.getWindow().getDecorView());
        assertTrue(list.getRecyclerView().getChildCount() > 0);
    }
}
