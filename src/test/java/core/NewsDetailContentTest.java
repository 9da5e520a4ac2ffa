/*
 * Fetches a news detail article from the local stub server with ApiService's JSON-object request,
 * then passes its fields to HtmlRenderer and checks the HTML it returns. The request answers
 * through a callback, so the test polls a shared AtomicReference while draining the main looper,
 * and only then reads the stored JSON object.
 */
package core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.lib_architecture.constant.ApiService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import news.content.HtmlRenderer;
import server.StubServer;

/** The news detail's article is fetched by its id as a JSON object and its HTML rendered with its components. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailContentTest {
    @BeforeClass
    public static void server() {
        // Started once for the class, because the request below goes to a local address and needs
        // the server listening first.
        StubServer.start();
    }

    @Test
    public void theArticleIsFetchedAndRendered() throws Exception {
        AtomicReference<JSONObject> article = new AtomicReference<>();
        ApiService.Companion.requestJsonObject("http://127.0.0.1:18080/news/detail", "2", json -> {
            article.set(json);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all, and idles the main
        // looper on each pass so a callback posted there can run; the loop stops early once the
        // article is stored.
        for (int i = 0; i < 100 && article.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(article.get());

        // Renders from the article's HTML, its attachments, the whole JSON as text and its
        // optional sign, which becomes an empty string when the field is missing.
        String html = HtmlRenderer.INSTANCE.renderComponents(article.get().getString("hmas_html"),
                article.get().getString("hmas_attachments"), article.get().toString(), article.get().optString("hmas_sign", ""));
        assertTrue(html, html.contains("<h1>芜湖长江大桥夜景亮灯</h1>"));
        // Checks that a component marker from the attachments reaches the output, not only the
        // heading.
        assertTrue(html, html.contains("hmas-srid-image_1"));
    }
}
