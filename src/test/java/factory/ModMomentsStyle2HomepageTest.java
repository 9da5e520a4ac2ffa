/*
 * Opens a moments user's homepage for user_id 21 and waits until the user name is filled and the
 * list adapter holds at least two items. It expects that user's name and exactly two posts. It
 * then renders each row through adapter.getView into a detached FrameLayout to check both posts'
 * text and their order, without depending on attached list rows. The server is started through
 * Servers.start(), which is declared to throw InterruptedException.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModMomentsStyle2HomepageActivity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModMomentsStyle2HomepageTest {

    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    @Test
    public void homePageShowsTheUserAndOnlyTheirPostsNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // user_id selects whose page opens. Asserting exactly two posts checks that other users'
        // posts are left out.
        extras.putString("user_id", "21");
        assertTrue(Go2Util.goTo(app, Go2Util.join("moments2", "ModMomentsStyle2Homepage", null), "", "", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMomentsStyle2HomepageActivity activity = Robolectric.buildActivity(ModMomentsStyle2HomepageActivity.class, intent).setup().get();
        // The list is found by type under the content root, not by id.
        View root = activity.findViewById(android.R.id.content);
        ListViewLayout list = Views.find(root, ListViewLayout.class);
        DataListAdapter adapter = list.getAdapter();
        TextView name = activity.findViewById(R.id.txt_user_name);
        // Both conditions are waited on, since the name and the posts may arrive separately. Up to
        // 150 rounds with 30 ms sleeps.
        for (int i = 0; i < 150 && (adapter.getCount() < 2 || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals("江城小李", name.getText().toString());
        assertEquals(2, adapter.getCount());
        // Passing null as convertView forces a fresh row. The FrameLayout is only a parent for
        // inflation and is never shown.
        View first = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("江边的晚霞，今天特别红。", ((TextView) first.findViewById(R.id.momment_item_content)).getText().toString());
        View second = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("周末绿道骑行二十公里，有一起的吗？", ((TextView) second.findViewById(R.id.momment_item_content)).getText().toString());
    }
}
