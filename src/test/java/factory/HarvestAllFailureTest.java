/*
 * Makes the harvest category request come back empty and checks that the all-categories screen
 * shows its retry view. It then checks that tapping retry loads the list once the data is back.
 * The stub's sorts array is changed in place, so the stub serves whatever that array holds at
 * request time. A deep copy keeps the original entries, and the finally block puts them back even
 * when an assertion fails, so other tests see the usual data.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.zenbefen.android.factory.ModHarvestStyle9AllActivity;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class HarvestAllFailureTest {

    /**
     * Searches depth first for the first TextView whose text is exactly the retry message, and
     * returns null when none exists yet.
     */
    private static TextView failure(View root) {
        if (root instanceof TextView && "加载失败，点击重试".contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = failure(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFailedRequestShowsTheFailureViewAndItsRetryAsksAgain() throws Exception {
        StubServer server = Servers.start();
        JsonArray sorts = server.list("factory.harvest.sorts");
        JsonArray kept = sorts.deepCopy();
        while (sorts.size() > 0) sorts.remove(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(Go2Util.goTo(app, Go2Util.join("harvest9", "ModHarvestStyle9All", null), "", "", new Bundle()));
            Intent intent = shadowOf(app).getNextStartedActivity();
            ModHarvestStyle9AllActivity activity = Robolectric.buildActivity(ModHarvestStyle9AllActivity.class, intent).setup().get();
            View root = activity.findViewById(android.R.id.content);
            // Polls up to 100 settles until the retry view exists and is visible. The view is
            // searched for again on each pass because it may be added later.
            for (int i = 0; i < 100 && (failure(root) == null || failure(root).getVisibility() != View.VISIBLE); i++) Views.settle(1);
            assertEquals(View.VISIBLE, failure(root).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.list_left_rcy).getVisibility());

            // The data is restored before the click so that the retried request gets the full
            // list.
            sorts.addAll(kept);
            failure(root).performClick();
            RecyclerView left = activity.findViewById(R.id.list_left_rcy);
            for (int i = 0; i < 100 && left.getAdapter().getItemCount() == 0; i++) Views.settle(1);
            assertEquals(kept.size(), left.getAdapter().getItemCount());
            assertTrue(left.isShown());
        } finally {
            while (sorts.size() > 0) sorts.remove(0);
            sorts.addAll(kept);
        }
    }
}
