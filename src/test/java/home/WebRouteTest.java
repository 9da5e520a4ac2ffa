/*
 * These tests check how web content is opened and shown. A web link passes through
 * WebPageRouteInterceptor, which starts HooWebBackupActivity, and that activity loads the link and
 * takes its title from the query. NewsDetailActivity renders an article passed as a JSON extra. A
 * received page title is shortened and then used for the share the right-hand button sends. The
 * share test swaps the static HooWebManager.hooWebCallBack and restores it, since it is shared by
 * all tests.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenbefen.android.hoowebsdk.webactivity.HooWebBackupActivity;
import com.zenbefen.android.lib_architecture.interceptor.route.WebPageRouteInterceptor;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebRouteTest {

    /** A web link goes through /web/Default to the web container, which loads it. */
    @Test
    public void webLinkOpensTheWebContainerAndLoadsIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "http://127.0.0.1:18080/h5/page.html?title=News";
        // intercept returns true when it has handled the link, and it must have started an
        // activity from the given one.
        assertTrue(new WebPageRouteInterceptor().intercept(link, from, null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HooWebBackupActivity.class.getName(), started.getComponent().getClassName());

        // The container is built from exactly the intent the interceptor started, so its extras
        // are what the link produced.
        HooWebBackupActivity page = Robolectric.buildActivity(HooWebBackupActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf((WebView) page.defaultWebView).getLastLoadedUrl());
        // The title comes from the link's title=News query parameter.
        assertEquals("News", page.title);
    }

    /** The news page renders the article it is given and shows it in its web view. */
    @Test
    public void newsDetailShowsTheGivenArticle() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        // The article JSON carries id, sign, HTML body and an empty attachments array; the page
        // reads it from this extra.
        intent.putExtra("hmas_page_custom_parameter",
                "{\"id\":\"7\",\"hmas_sign\":\"zhengwen\",\"hmas_html\":\"<p>Harbour opens</p>\",\"hmas_attachments\":\"[]\"}");
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", page.getId());
        assertNotNull(page.getContentPath());
        // The content path must contain the article's HTML text, so it holds the rendered body.
        assertTrue(page.getContentPath(), page.getContentPath().contains("Harbour opens"));
    }

    /** Without a title of its own the page shows the page's title up to its first "_", and shares under it. */
    @Test
    public void pageTitleNamesTheShare() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HooWebBackupActivity.class);
        intent.putExtra("url", "http://127.0.0.1:18080/h5/harbour.html");
        // showShareButton 1 makes the page show its right-hand share button.
        intent.putExtra("showShareButton", 1);
        HooWebBackupActivity page = Robolectric.buildActivity(HooWebBackupActivity.class, intent).setup().get();
        java.util.List<java.util.Map<String, Object>> shared = new java.util.ArrayList<>();
        // The callback is a static field shared by every test, so it is replaced here and reset in
        // finally.
        com.zenbefen.android.hoowebsdk.HooWebManager.hooWebCallBack = new com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack() {
            @Override
            public void HooWebNavShareBtnClick(android.content.Context context, java.util.Map<String, Object> data) {
                shared.add(data);
            }
        };
        try {
            WebView webView = page.defaultWebView;
            // The received title "Harbour_City news" is cut at its first underscore, leaving
            // "Harbour".
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Harbour_City news");
            assertEquals("Harbour", page.defaultTitle);

            // Clicking the right button sends one share through the callback. It carries the
            // default title, with the page's URL as both contentURL and webLink.
            page.findViewById(com.zenbefen.android.lib_hogeview.R.id.btn_right).performClick();
            assertEquals(1, shared.size());
            assertEquals("Harbour", shared.get(0).get("title"));
            assertEquals("http://127.0.0.1:18080/h5/harbour.html", shared.get(0).get("contentURL"));
            assertEquals("http://127.0.0.1:18080/h5/harbour.html", shared.get(0).get("webLink"));
        } finally {
            // Resetting to null keeps this test's recorder from catching shares in later tests.
            com.zenbefen.android.hoowebsdk.HooWebManager.hooWebCallBack = null;
        }
    }
}
