/*
 * Searches the news for a word and expects a single result, which opens ImportDetailActivity for
 * id 502. It then builds a fresh search screen, whose history list must already hold one entry, so
 * the searched word outlives the first activity.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.personalcenter.search.PersonalCenterSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void searchFindsTheNewsKeepsTheWordAndOpensTheResult() {
        PersonalCenterSearchActivity search = Robolectric.buildActivity(PersonalCenterSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.personalcentersearchactivity_searcher_InputEditText)).setText("花展");
        // Tapping search sends the typed word, and the result list's adapter appears once the
        // server answers.
        search.findViewById(R.id.personalcentersearchactivity_searcher_btn).performClick();
        ListView results = search.findViewById(R.id.personalcentersearchactivity_searcherList);
        Servers.await(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ImportDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("502", open.getStringExtra("id"));

        // A new activity instance has to read the stored history. One entry means the single
        // search was kept exactly once.
        PersonalCenterSearchActivity again = Robolectric.buildActivity(PersonalCenterSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.personalcentersearchactivity_searcherHistoryListView);
        assertEquals(1, history.getAdapter().getCount());
    }
}
