/*
 * Robolectric tests for the old web page activity opened as a floating page. Each test builds the
 * activity from an intent made by floatingPage and drives its WebChromeClient with hand-made
 * permission requests or a file input. It then clicks through the privacy dialog and, where the
 * camera is asked for, plays the system's answer through the library's transparent activity. The
 * checks cover the URL loaded once page-only query parameters are stripped, camera grants kept per
 * origin, denials answered as denials, a file input answered with no file, and a refresh that must
 * not reach a destroyed page.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.zenbefen.android.comp_webview.OldWebActivity;
import com.zenbefen.android.lib_architecture.dialog.TwoOptionsDialog;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldWebActivityTest {

    /** A floating page loads its link without the query parameters that only configure the page. */
    @Test
    public void floatingPageLoadsItsLinkWithoutPageParameters() {
        // showShareButton and navBarColor configure the page and are dropped, while id and page
        // stay in their order. %23 is the URL-encoded '#'.
        Intent intent = floatingPage("http://127.0.0.1:18080/h5/vote.html?id=9&showShareButton=1&navBarColor=%23FFFFFF&page=2");
        intent.putExtra("title", "Vote");
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/h5/vote.html?id=9&page=2", page.url);
        // The web view must load exactly the stripped URL.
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
        // The first request comes from the page's own origin. Idling shows the privacy dialog,
        // whose commit button is then clicked.
        chrome.onPermissionRequest(cameraRequest("http://127.0.0.1:18080/", granted));
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        // Allowing the pending request grants it to the first origin.
        page.resolvePermissionRequest(true); // the user allows the camera
        // A request from another origin must not be granted straight away, so only the first
        // origin ends up in granted.
        chrome.onPermissionRequest(cameraRequest("http://other.test/", granted));
        assertEquals(List.of("http://127.0.0.1:18080/"), granted);
    }

    /** A page's camera request is answered as denied when the user denies the camera without never asking again. */
    @Test
    public void cameraDeniedByTheUserDeniesThePageRequest() {
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, floatingPage("http://127.0.0.1:18080/h5/page.html")).setup().get();
        app.cache.CacheManager.INSTANCE.init(RuntimeEnvironment.getApplication()); // as the application's start does
        List<String> answers = new ArrayList<>();
        // answers records grants and denials alike, with denials prefixed by "denied ".
        shadowOf((WebView) page.innerWebView).getWebChromeClient().onPermissionRequest(cameraRequest("http://denied.test/", answers));
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        userDeniesTheCamera();
        // Exactly one answer is expected: a denial for the requesting origin.
        assertEquals(List.of("denied http://denied.test/"), answers);
    }

    /** A file input's photo that the user denies the camera for is answered with no file, so the input is not left waiting. */
    @Test
    public void cameraDeniedForAPhotoAnswersTheFileInputWithNoFile() {
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, floatingPage("http://127.0.0.1:18080/h5/page.html")).setup().get();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add is the file callback, so each call the page makes becomes one entry.
        shadowOf((WebView) page.innerWebView).getWebChromeClient().onShowFileChooser((WebView) page.innerWebView, answers::add, imageInput());
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoOptionsDialog) page.getSupportFragmentManager().findFragmentByTag("TwoOptions")).getBinding().optionsOne.performClick();
        // The idle after the first option is clicked lets the privacy dialog show before its
        // commit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        userDeniesTheCamera();
        // The callback must be called exactly once, with an empty array.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).length);
    }

    /** The library's transparent activity asks the system, and the user denies the camera. */
    private static void userDeniesTheCamera() {
        // Idling first lets the permission request start the library's transparent activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the captured intent so that it issues its system request.
        Activity asking = Robolectric.buildActivity(UtilsTransActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        // Feeds back the answer using the permission names and results extras that PackageManager
        // defines, here with the camera denied.
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page's file input that takes images. */
    private static WebChromeClient.FileChooserParams imageInput() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /** A refresh sent after the page closed no longer reaches the closed page's web view. */
    @Test
    public void aClosedPageIsNotReloadedByARefresh() {
        Intent intent = floatingPage("http://127.0.0.1:18080/h5/page.html");
        // The page goes through pause, stop and destroy before the refresh is sent.
        OldWebActivity page = Robolectric.buildActivity(OldWebActivity.class, intent).setup().pause().stop().destroy().get();
        // url is changed after destroy, so a reload triggered by the refresh would load other.html
        // and fail the assert.
        page.url = "http://127.0.0.1:18080/h5/other.html";
        // Sets the shared refresh LiveData to true, as a refresh sent from elsewhere would.
        ConfigCenter.INSTANCE.getRefreshLiveData().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The last loaded URL must still be the first one.
        assertEquals("http://127.0.0.1:18080/h5/page.html", shadowOf((WebView) page.innerWebView).getLastLoadedUrl());
    }

    /**
     * Fakes a camera request from the given origin. A grant records the origin, and a denial
     * records it prefixed with "denied ".
     */
    private static PermissionRequest cameraRequest(String origin, List<String> granted) {
        return new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted.add(origin); }
            @Override public void deny() { granted.add("denied " + origin); }
        };
    }

    /** A floating page's intent for the url, with the colours its bars need. */
    private static Intent floatingPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldWebActivity.class);
        intent.putExtra("url", url);
        // presentFloat makes the page floating. The two colour extras are the bar colours the
        // floating page is given.
        intent.putExtra("pageTransition", "presentFloat");
        intent.putExtra("progressColor", "#4E6EF3");
        intent.putExtra("navBarColor", "#FFFFFFFF");
        return intent;
    }
}
