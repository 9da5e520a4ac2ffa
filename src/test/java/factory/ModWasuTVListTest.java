/*
 * Initialises the video library through CompWasuTVUtil, then routes the "wasutv" sign to its list
 * activity. It checks the first four items of the sectioned list. Items come from the
 * Theatre1ListAdapter found by walking the view tree, after polling until at least four are
 * present.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModWasuTVListActivity;
import com.zenbefen.android.factory.adapter.Theatre1ListAdapter;
import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.library.compwasutv.CompWasuTVUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModWasuTVListTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listShowsTheColumnSectionsWithTheirHeaders() throws Exception {
        // the host initialises the video SDK through its third-party initialiser, as at start-up
        new CompWasuTVUtil().init(RuntimeEnvironment.getApplication());
        // Routes by sign alone. The intent it records is popped from the shadow application on the
        // next line.
        Go2Util.goTo(RuntimeEnvironment.getApplication(), "wasutv", "", "", new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModWasuTVListActivity activity = Robolectric.buildActivity(ModWasuTVListActivity.class, intent).setup().get();
        Theatre1ListAdapter adapter = null;
        // Up to 600 passes of 50 ms. The adapter is searched for again each pass, since the
        // RecyclerView may be added only after data loads.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            adapter = find(activity.getWindow().getDecorView());
            if (adapter != null && adapter.getAdapterItemCount() >= 4) break;
            Thread.sleep(50);
        }
        List<String> titles = new ArrayList<>();
        // Header rows are items in the same adapter, so the title list mixes section header titles
        // and entry titles.
        for (Object o : adapter.getItems()) titles.add(((TheatreBean) o).getTitle());
        // the first section shows its header, the second does not
        assertEquals(List.of("热播剧场", "梁祝", "天仙配", "女驸马"), titles.subList(0, 4));
    }

    /**
     * Depth-first search that returns the adapter of the first RecyclerView whose adapter is a
     * Theatre1ListAdapter. RecyclerViews with other adapters are searched into. null means none
     * was found.
     */
    private static Theatre1ListAdapter find(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof Theatre1ListAdapter) {
            return (Theatre1ListAdapter) ((RecyclerView) root).getAdapter();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Theatre1ListAdapter a = find(((ViewGroup) root).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }
}
