/*
 * Opens a news_detail route through HogeRouter whose url-encoded parameter carries only an article
 * id, builds the NewsDetailActivity the router started, and waits for its web view to receive HTML
 * containing the fetched headline. It then checks the base url that HTML was loaded with.
 */
package home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;
import com.zenbefen.android.mod_newsdetail.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.router.HogeRouter;
import support.Servers;

/** A push's link names an article by its id only: the detail shows the article its fetch brings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewsDetailByIdTest {

    @BeforeClass
    public static void server() {
        // Starts the local servers once for the class, before the detail screen makes its fetch.
        Servers.start();
    }

    @Test
    public void theFetchedArticleShowsInThePage() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        Application app = RuntimeEnvironment.getApplication();
        // The parameter decodes to {"id":"9005"}. The router starts an activity rather than
        // returning one, so the next started intent is handed to Robolectric to build the detail
        // screen.
        HogeRouter.open("hmas://news_detail/NewsInfoStyle1?hmas_page_custom_parameter=%7B%22id%22%3A%229005%22%7D", app);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is the first child of the web_view container, not the container itself.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_view)).getChildAt(0);
        // A wait is needed because the article arrives after its fetch; loadDataWithBaseURL is
        // checked because the page is built from data rather than loaded by url.
        Servers.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("夜市美食节今晚开幕"));
        // With no news package stored, the article's relative assets resolve against the app's bundled assets.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.startsWith("file:///android_asset/"));
    }
}
