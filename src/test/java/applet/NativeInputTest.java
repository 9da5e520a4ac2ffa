/*
 * Drives a page's native text input inside Robolectric: showInput opens the applet, tells the
 * service web view that the service is ready so the first page gets created, then calls the page
 * bridge's showKeyboard and takes the new EditText from the page's text editors layout. showInput
 * sets the applet and page fields, and pageView, lastPageScript and showKeyboard all read page, so
 * showInput has to run first. Each event is checked by reading the last script the service or page
 * web view evaluated, after idling so that posted work has run.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.syvonix.lib.applet.page.PageCore;
import com.syvonix.lib.applet.page.view.webview.FinWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A page's native input as the page's script shows it through the page bridge: it takes text and sends its
 * events back (the value to the service, confirm and blur to the page), and follows the keyboard's height.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInputTest {

    private AppletCalls applet;
    /**
     * Page core of the first page, taken once the app host reports a current page.
     */
    private PageCore page;

    @Test
    public void inputShowsTakesTextSendsItsEventsAndFollowsTheKeyboard() throws Exception {
        EditText input = showInput();
        assertEquals("Hi", input.getText().toString());
        assertTrue(input.hasFocus());

        // A text change goes to the service web view, not the page, as a setKeyboardValue event
        // whose value is the full new text.
        input.setText("Hello");
        AppletCalls.idle();
        String service = applet.lastServiceScript();
        assertTrue(service, service.contains("custom_event_setKeyboardValue") && service.contains("\"value\":\"Hello\""));

        // The Done action and then the loss of focus both go to the page web view, as confirm and
        // complete events.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(lastPageScript(), lastPageScript().contains("custom_event_onKeyboardConfirm"));

        input.clearFocus();
        assertTrue(lastPageScript(), lastPageScript().contains("custom_event_onKeyboardComplete"));

        keyboardHeightReachesThePageAndHideKeyboardEndsTheInput(input);
    }

    @Test
    public void aCommitListenerAddedAfterTheFirstConnectionHearsTheNextConnection() {
        // Only the second connection is created after the listener is added, so hearing the
        // committed a shows that the listener reaches connections made later.
        com.syvonix.lib.applet.input.CallbackEditText field =
                new com.syvonix.lib.applet.input.CallbackEditText(org.robolectric.RuntimeEnvironment.getApplication(), null);
        field.onCreateInputConnection(new EditorInfo());
        CharSequence[] heard = new CharSequence[1];
        field.addCommitListener((text, position) -> heard[0] = text);
        field.onCreateInputConnection(new EditorInfo()).commitText("a", 1);
        assertEquals("a", heard[0]);
    }

    /** The keyboard job rides on the input job's applet: a second applet run in one JVM stops at the sdkcore. */
    private void keyboardHeightReachesThePageAndHideKeyboardEndsTheInput(EditText input) throws Exception {
        // Showing input 1 again must leave it focused before the keyboard height is sent.
        showKeyboard();
        assertTrue(input.hasFocus());
        int orientation = applet.activity.getResources().getConfiguration().orientation;
        // A 600-pixel popup height with the visible flag set must reach the page as onKeyboardShow
        // with height 600.
        applet.activity.getAppHost().getPopupHeightProvider().dispatchHeightChange(600, orientation, true);
        assertTrue(lastPageScript(), lastPageScript().contains("custom_event_onKeyboardShow")
                && lastPageScript().contains("\"height\":600"));

        assertEquals("{\"errMsg\":\"hideKeyboard:ok\"}", applet.call("hideKeyboard", "{}"));
        // The zero-height dispatch after hideKeyboard's synchronous answer plays the keyboard
        // closing; the two idles let the focus loss and the complete event be posted and run.
        applet.activity.getAppHost().getPopupHeightProvider().dispatchHeightChange(0, orientation, false);
        AppletCalls.idle();
        AppletCalls.idle();
        assertTrue(!input.hasFocus());
        assertTrue(lastPageScript(), lastPageScript().contains("custom_event_onKeyboardComplete"));
    }

    /** Opens the applet, lets the service show its first page and calls that page's bridge's showKeyboard. */
    private EditText showInput() throws Exception {
        applet = AppletCalls.open("fc2230308094514320");
        WebView service = serviceView();
        // The service's bridge object comes from the shadow's registered JavaScript interfaces,
        // and publishHandler is called by reflection as the service script would; setAccessible
        // lets the call through even if the object's class is not public.
        Object engine = shadowOf(service).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        java.lang.reflect.Method publish = engine.getClass().getMethod("publishHandler", String.class, String.class, String.class);
        publish.setAccessible(true);
        publish.invoke(engine, "custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}", "[]");
        // Page creation is posted, so the loop idles at most 20 times and stops as soon as the
        // host has a current page; if none appears, the next line fails.
        for (int i = 0; i < 20 && applet.activity.getAppHost().currentPage$sbwh() == null; i++) {
            AppletCalls.idle();
        }
        page = applet.activity.getAppHost().currentPage$sbwh().pageCore;
        showKeyboard();
        // The shown input is expected to be the first child of the page's text editors layout.
        return (EditText) page.getTextEditorsLayout().getChildAt(0);
    }

    /** The page's script shows input 1 (again, if it is there). */
    private void showKeyboard() throws Exception {
        Object bridge = shadowOf(pageView()).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);
        // Input 1 starts with Hi and asks for focus, which the test then checks; 7 is the callback
        // id.
        invoke.invoke(bridge, "showKeyboard", "{\"inputId\":1,\"defaultValue\":\"Hi\",\"focus\":true,\"type\":\"text\","
                + "\"style\":{\"left\":10,\"top\":100,\"width\":200,\"height\":40,\"fontSize\":16,\"color\":\"#000000\"}}", "7");
        AppletCalls.idle();
        AppletCalls.idle();
    }

    private String lastPageScript() {
        // Idles first so that scripts posted by the last action are evaluated before the last one
        // is read.
        AppletCalls.idle();
        return shadowOf(pageView()).getLastEvaluatedJavascript();
    }

    private WebView pageView() {
        return (WebView) page.getPageWebView().getInnerView();
    }

    private WebView serviceView() {
        com.syvonix.lib.applet.service.AppServiceView service = applet.activity.getAppHost().getController$sbwh().getService();
        // The search starts at the JS engine's web view and walks the view tree breadth first,
        // since the bridge's WebView may sit below it.
        View root = ((com.syvonix.lib.applet.service.WebViewEngine) service.getJSEngine()).getJsWebView();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof WebView) {
                Object found = shadowOf((WebView) view).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
                // Only a WebView whose bridge object's class is EngineInterface counts; other web
                // views are passed over, but their children are still queued.
                if (found != null && found.getClass().getSimpleName().equals("EngineInterface")) {
                    return (WebView) view;
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no service bridge");
    }
}
