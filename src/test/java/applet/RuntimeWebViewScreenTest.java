/*
 * Checks the runtime's WebViewActivity when it is started directly by intent, with no applet
 * loaded. The first launch passes url and title extras and expects the title bar to show the title
 * and the web view to have loaded that address. The second passes type "html" with data and
 * expects the markup loaded as text/html through loadDataWithBaseURL. Pressing back on the second
 * must finish the activity.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvonix.lib.applet.modules.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The runtime's web view screen opens without an applet: a page by address under its title, or given html. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeWebViewScreenTest {

    @Test
    public void loadsTheAddressUnderTheTitleOrTheGivenHtmlAndBackCloses() {
        // setup() runs create, start and resume, so the page has already been asked to load by the
        // time get() returns.
        Intent byUrl = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/privacy.html").putExtra("title", "Privacy");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, byUrl).setup().get();
        assertEquals("Privacy", page.getTitleView().getText().toString());
        assertEquals("http://127.0.0.1:18080/privacy.html", shadowOf(page.getWebView()).getLastLoadedUrl());

        Intent byHtml = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", "html").putExtra("data", "<p>terms</p>");
        WebViewActivity html = Robolectric.buildActivity(WebViewActivity.class, byHtml).setup().get();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(html.getWebView()).getLastLoadDataWithBaseURL();
        assertEquals("<p>terms</p>", loaded.data);
        assertEquals("text/html", loaded.mimeType);

        html.onBackPressed();
        assertTrue(html.isFinishing());
    }
}
