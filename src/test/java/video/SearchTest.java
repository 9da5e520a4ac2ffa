/*
 * Tests the search page against the local back end that Servers starts once for the class. Before
 * each test the startup provider and WSConfig.init run, so the module's state pages exist before
 * any activity is built. One test submits a word and follows it into the Room history and out
 * again after a delete tap. One calls the view model's media search directly and waits for a
 * status other than loading. One checks that handleNullEvent with false keeps the content state
 * shown.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.kingja.loadsir.callback.EmptyNetCallback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.nornezo.cbn.base.activity.AppCompatActivityKt;
import com.nornezo.cbn.network.base.ApiException;
import com.nornezo.cbn.entity.SearchHistoryEntity;
import com.nornezo.cbn.entity.db.WSDatabase;
import com.nornezo.cbn.network.base.entity.RequestStatus;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.R;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;
import com.nornezo.cshd.search.SearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Before
    public void init() {
        // the app's start registers the video module's state pages; the stats start after consent
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        WSConfig.init(RuntimeEnvironment.getApplication());
    }

    /** A word typed and searched joins the Room history; deleting the entry clears it again. */
    @Test
    public void searchedWordJoinsTheHistoryAndIsCleared() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.getBinding().edtSearch.setText("山海");
        // IME_ACTION_SEARCH is the keyboard's search key, the path a user's submit takes.
        activity.getBinding().edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView history = activity.getBinding().rvSearchHistory;
        // The history list fills after the save, so the adapter is polled until it shows its one
        // row.
        Servers.await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        List<SearchHistoryEntity> rows = WSDatabase.getInstance(activity).searchHistoryDao().getHistory(7).getValue();
        SearchHistoryEntity saved = WSDatabase.getInstance(activity).searchHistoryDao().queryBykeyWord("山海");
        assertEquals("山海", saved.getKeyWord());
        // this host is not the signed app, so the results request is refused before it is made
        assertEquals(EmptyNetCallback.class, activity.getLoadSir().getCurrentCallback());

        // measure(0, 0) passes UNSPECIFIED specs, and the 1080 by 1000 layout makes the row a
        // child whose delete icon can be clicked.
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1000);
        history.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Servers.await(() -> history.getAdapter().getItemCount() == 0);
        // queryBykeyWord gives null once the row is gone, proving the delete reached the database
        // and not just the list.
        assertEquals(null, WSDatabase.getInstance(activity).searchHistoryDao().queryBykeyWord("山海"));
    }

    /** The media search answers the word from the back end's catalogue, by title or actor. */
    @Test
    public void mediaSearchFindsByTitleAndActor() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AtomicReference<ResultStatus<List<SearchMediaEntity>>> last = new AtomicReference<>();
        // Page 1 with size 20; the result is LiveData observed on the activity.
        activity.mViewModel.searchMedia("http://127.0.0.1:18080/video/search", "video", "林", 1, 20).observe(activity, last::set);
        // A LOADING value may come first, so the wait is for any other status, which holds the
        // answer.
        Servers.await(() -> last.get() != null && last.get().getRequestStatus() != RequestStatus.LOADING);
        List<SearchMediaEntity> found = last.get().getValue();
        assertEquals(2, found.size());
        // The order of the two hits is not fixed, so either position may hold the title.
        assertTrue(found.get(0).getTitle().equals("山海长歌") || found.get(1).getTitle().equals("山海长歌"));
    }

    /** A failure handled with all false leaves the page as it is; the caller shows it. */
    @Test
    public void failureWithAllFalseKeepsThePage() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // showContent sets SuccessCallback first, so the assert shows the failure replaced
        // nothing.
        activity.showContent();
        // Both lambdas return Unit.INSTANCE, as Kotlin function types require when called from
        // Java.
        AppCompatActivityKt.handleNullEvent(activity, ResultStatus.Companion.failure(new ApiException(2, "no", null)), false, e -> Unit.INSTANCE, v -> Unit.INSTANCE);
        assertEquals(SuccessCallback.class, activity.getLoadSir().getCurrentCallback());
    }
}
