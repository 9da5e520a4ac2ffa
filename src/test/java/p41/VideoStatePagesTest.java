package p41;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.kingja.loadsir.callback.EmptyNetCallback;
import com.kingja.loadsir.core.LoadSir;
import com.nornezo.cshd.R;
import com.nornezo.cshd.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opened right after the app's start, before any privacy consent, the video search shows its network-error page. */
@RunWith(RobolectricTestRunner.class)
public class VideoStatePagesTest {
    @Test
    public void refusedSearchShowsTheNetworkErrorPage() {
        LoadSir.beginBuilder().commit();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.getBinding().edtSearch.setText("星河");
        activity.getBinding().edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // this host is not the signed app: the search is refused and the page offers its refresh
        assertEquals(EmptyNetCallback.class, activity.getLoadSir().getCurrentCallback());
        assertNotNull(activity.getLoadSir().getLoadLayout().findViewById(R.id.btn_refresh));
    }
}
