/*
 * Drives the search screen end to end under Robolectric. It routes the "search8" sign through
 * Go2Util to find which activity it starts, then builds that activity from the captured intent. It
 * submits a keyword through the editor action and polls the main looper until the results list
 * fills. It checks the rendered titles and that exactly one history row for the keyword was stored
 * through Util.getFinalDb.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModSearchStyle8Activity;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.modsearchstyle8.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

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
public class ModSearchStyle8Test {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so the requests made during the test have the
        // StubServer to answer them.
        StubServer.start();
    }

    @Test
    public void searchWordListsResultsFromBackEndAndKeepsHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the module sign reaches the search screen through the factory's routing
        assertTrue(Go2Util.goTo(app, "search8", "", "", null));
        // goTo only records the start on the shadow application. The intent is popped here and the
        // activity is built from it, so the extras set by the routing reach the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ModSearchStyle8Activity.class.getName(), intent.getComponent().getClassName());
        ModSearchStyle8Activity activity = Robolectric.buildActivity(ModSearchStyle8Activity.class, intent).setup().get();
        // Drains posts queued during create and resume before the views are touched.
        shadowOf(Looper.getMainLooper()).idle();

        EditText edit = activity.findViewById(R.id.search_edittext);
        assertNotNull(edit);
        edit.setText("剧场");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the editor-action listener the screen
        // attached, just as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = null;
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds. Each pass idles the looper so
        // posted results are applied, then searches the tree again, because the RecyclerView may
        // only become visible once results arrive.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
            Thread.sleep(50);
        }
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        // Titles are read from laid-out children rather than the adapter, so this checks what was
        // actually bound. It relies on both rows being on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        }
        assertEquals(List.of("舞台剧场：梁祝", "舞台剧场：天仙配"), titles);

        // Exactly one row is expected for the keyword. A second save of the same word would make
        // the size 2.
        List<SearchHistoryBean> history = Util.getFinalDb().findAllByWhere(SearchHistoryBean.class,
                new String[]{"keyword"}, new String[]{"剧场"});
        assertEquals(1, history.size());
    }

    /**
     * Depth-first, pre-order search that returns the first visible view of the given type. A
     * hidden match is skipped, but its children are still searched. null means no match anywhere.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
