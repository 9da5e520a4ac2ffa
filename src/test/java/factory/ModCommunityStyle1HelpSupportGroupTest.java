/*
 * Opens the help-support group screen through Go2Util against the stub server and checks that its
 * grid lists each group's title row ahead of that group's picture rows. The test keeps laying out
 * the window until the first RecyclerView in it has an adapter with at least five items. It then
 * reads the laid-out children in order. A child without an R.id.title TextView is recorded as
 * "picture", so the expected list interleaves group titles with that marker. find locates the list
 * by walking the view tree.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModCommunityStyle1HelpSupportGroupActivity;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModCommunityStyle1HelpSupportGroupTest {

    @Test
    public void backupGridShowsEachGroupTitleBeforeItsEntries() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", Go2Util.join("community", "ModCommunityStyle1HelpSupportGroup", null), "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModCommunityStyle1HelpSupportGroupActivity activity =
                Robolectric.buildActivity(ModCommunityStyle1HelpSupportGroupActivity.class, intent).setup().get();
        RecyclerView list = null;
        // Polls up to 200 rounds with 30 ms sleeps, about 6 s of real time, because the rows
        // arrive asynchronously. Views.layout runs each round before the search, so the list and
        // its children are attached by the time they are read.
        for (int i = 0; i < 200; i++) {
            Views.layout(activity.getWindow().getDecorView());
            list = find(activity.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 5) break;
            Thread.sleep(30);
        }
        // Reaching at least five items ends the polling; this pins the count at exactly five, so
        // any extra row fails the test.
        assertEquals(5, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        // Only children the layout attached are read, not adapter items, so every one of the five
        // rows must fit in the laid-out window.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            rows.add(title != null ? title.getText().toString() : "picture");
        }
        assertEquals(List.of("爱心车队", "picture", "picture", "法律援助", "picture"), rows);
    }

    /**
     * Depth-first, pre-order search: the root is checked first, then each child subtree in index
     * order. The first RecyclerView found is returned, or null if the tree holds none.
     */
    private static RecyclerView find(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
