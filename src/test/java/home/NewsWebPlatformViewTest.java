/*
 * Creates two platform views from the FlutterBoost engine's registry by their view type names and
 * tests the WebViewClient each one installs. The news view loads its url and, for an hmas link,
 * returns true from shouldOverrideUrlLoading and starts NewsDetailActivity from the
 * HogeFlutterActivity it was given as context. The H5 view returns false for an http link, so the
 * web view follows it itself. The activity must be set up before the views are created because it
 * is their context.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewsWebPlatformViewTest {

    /** Flutter asks the started engine for HogeFlutterPlugin's web views: the news view loads its url and opens a followed link
     *  through the app's router from the page in front; the H5 view loads links in place. */
    @Test
    public void newsViewRoutesLinksOnH5ViewLoadsThem() {
        // Registers the startup provider so the app's initializers run before the engine is
        // fetched.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        HogeFlutterActivity page = Robolectric.buildActivity(HogeFlutterActivity.class).setup().get();

        PlatformView news = engine.getPlatformViewRegistry().create("hmas_native_news_webview",
                page, 1, Collections.singletonMap("url", "http://127.0.0.1:18080/news/1.html"));
        WebView newsWeb = (WebView) news.getView();
        assertEquals("http://127.0.0.1:18080/news/1.html", shadowOf(newsWeb).getLastLoadedUrl());
        WebViewClient newsClient = shadowOf(newsWeb).getWebViewClient();
        // True means the client handled the link itself; the looper is drained in case the route's
        // activity start is posted before the next started activity is read.
        assertTrue(newsClient.shouldOverrideUrlLoading(newsWeb, "hmas://news_detail/NewsInfoStyle1?id=2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());

        PlatformView h5 = engine.getPlatformViewRegistry().create("hmas_native_h5_webview",
                page, 2, Collections.singletonMap("url", "http://127.0.0.1:18080/h5.html"));
        WebView h5Web = (WebView) h5.getView();
        // False hands the navigation back to the web view, so the H5 page opens the link in place.
        assertFalse(shadowOf(h5Web).getWebViewClient().shouldOverrideUrlLoading(h5Web, "http://127.0.0.1:18080/next.html"));
    }
}
