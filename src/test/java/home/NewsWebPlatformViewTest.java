package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbefen.android.mod_flutter.platform.platformview.H5WebViewFactory;
import com.zenbefen.android.mod_flutter.platform.platformview.NewsWebViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NewsWebPlatformViewTest {

    /** The news web view loads its url and hands followed links to its callback; the H5 view loads them in place. */
    @Test
    public void newsViewHandsLinksOnH5ViewLoadsThem() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        List<String> links = new ArrayList<>();
        engine.getPlatformViewRegistry().registerViewFactory("hmas_native_news_webview",
                new NewsWebViewFactory(engine.getDartExecutor(), link -> { links.add(link); return Unit.INSTANCE; }));
        engine.getPlatformViewRegistry().registerViewFactory("hmas_native_h5_webview",
                new H5WebViewFactory(engine.getDartExecutor(), link -> Unit.INSTANCE));

        PlatformView news = engine.getPlatformViewRegistry().create("hmas_native_news_webview",
                RuntimeEnvironment.getApplication(), 1, Collections.singletonMap("url", "http://127.0.0.1:18080/news/1.html"));
        WebView newsWeb = (WebView) news.getView();
        assertEquals("http://127.0.0.1:18080/news/1.html", shadowOf(newsWeb).getLastLoadedUrl());
        WebViewClient newsClient = shadowOf(newsWeb).getWebViewClient();
        assertTrue(newsClient.shouldOverrideUrlLoading(newsWeb, "hmas://news/NewsInfoStyle1/id=2"));
        assertEquals(Collections.singletonList("hmas://news/NewsInfoStyle1/id=2"), links);

        PlatformView h5 = engine.getPlatformViewRegistry().create("hmas_native_h5_webview",
                RuntimeEnvironment.getApplication(), 2, Collections.singletonMap("url", "http://127.0.0.1:18080/h5.html"));
        WebView h5Web = (WebView) h5.getView();
        assertFalse(shadowOf(h5Web).getWebViewClient().shouldOverrideUrlLoading(h5Web, "http://127.0.0.1:18080/next.html"));
    }
}
