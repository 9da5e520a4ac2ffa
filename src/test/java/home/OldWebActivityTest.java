package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenbefen.android.comp_webview.OldWebActivity;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldWebActivityTest {

    /** A floating page loads its link without the query parameters that only configure the page. */
    @Test
    public void floatingPageLoadsItsLinkWithoutPageParameters() {
        Intent intent = floatingPage("http://127.0.0.1:18080/h5/vote.html?id=9&showShareButton=1&navBarColor=%23FFFFFF&page=2");
        intent.putExtra("title", "Vote");
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/h5/vote.html?id=9&page=2", page.url);
        assertEquals(page.url, shadowOf((WebView) page.innerWebView).getLastLoadedUrl());
    }

    /** The camera allowed for one page's origin is not handed to another origin's request without asking. */
    @Test
    public void cameraAllowedForOnePageIsNotGrantedToAnotherOrigin() {
        Intent intent = floatingPage("http://127.0.0.1:18080/h5/page.html");
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        WebChromeClient chrome = shadowOf((WebView) page.innerWebView).getWebChromeClient();
        app.cache.CacheManager.INSTANCE.init(RuntimeEnvironment.getApplication()); // as the application's start does
        List<String> granted = new ArrayList<>();
        chrome.onPermissionRequest(cameraRequest("http://127.0.0.1:18080/", granted));
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        page.resolvePermissionRequest(true); // the user allows the camera
        chrome.onPermissionRequest(cameraRequest("http://other.test/", granted));
        assertEquals(List.of("http://127.0.0.1:18080/"), granted);
    }

    /** A refresh sent after the page closed no longer reaches the closed page's web view. */
    @Test
    public void aClosedPageIsNotReloadedByARefresh() {
        Intent intent = floatingPage("http://127.0.0.1:18080/h5/page.html");
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().pause().stop().destroy().get();
        page.url = "http://127.0.0.1:18080/h5/other.html";
        ConfigCenter.INSTANCE.getRefreshLiveData().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/h5/page.html", shadowOf((WebView) page.innerWebView).getLastLoadedUrl());
    }

    private static PermissionRequest cameraRequest(String origin, List<String> granted) {
        return new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted.add(origin); }
            @Override public void deny() { }
        };
    }

    /** A floating page's intent for the url, with the colours its bars need. */
    private static Intent floatingPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pageTransition", "presentFloat");
        intent.putExtra("progressColor", "#4E6EF3");
        intent.putExtra("navBarColor", "#FFFFFFFF");
        return intent;
    }
}
