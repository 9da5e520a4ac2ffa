/*
 * Drives a page's cover views through the page bridge. Once the service reports ready with one
 * page, text and image covers are inserted, updated and removed by viewId. Each call answers an
 * errMsg string, and each cover is then found on the page by its viewId tag. The image cover's
 * load is checked through the JavaScript sent back to the page's WebView.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.lib.applet.page.PageCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A page's cover-view and cover-image are inserted, updated and removed through the page's bridge as its script calls it. */
@RunWith(RobolectricTestRunner.class)
public class CoverViewsTest {

    /**
     * The same position fragment is reused by every insert and update below.
     */
    private static final String PLACE = "\"position\":{\"left\":10,\"top\":20,\"width\":200,\"height\":40}";

    @Test
    public void coversAreInsertedUpdatedAndRemoved() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // Publishing serviceReady with one page gives the host a current page, whose PageCore
        // receives the calls.
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        PageCore page = applet.activity.getAppHost().currentPage$sbwh().pageCore;

        assertEquals("insertTextView:ok", (applet.page("insertTextView",
                "{\"viewId\":\"t1\"," + PLACE + ",\"label\":{\"content\":\"Hello\",\"fontSize\":16}}")));
        // The cover is tagged with its viewId, and its content is the first child of that tagged
        // view.
        TextView text = (TextView) ((ViewGroup) page.findViewWithTag("t1")).getChildAt(0);
        assertEquals("Hello", text.getText().toString());

        // the stand-in back end's 96 px marker icon; its size goes to the page once it loaded
        assertEquals("insertImageView:ok", (applet.page("insertImageView",
                "{\"viewId\":\"i1\",\"fixed\":true," + PLACE + ",\"iconPath\":\"http://127.0.0.1:18080/maps/icon/pin.png\"}")));
        ImageView image = (ImageView) ((ViewGroup) page.findViewWithTag("i1")).getChildAt(0);
        // The image loads asynchronously, so the main looper is idled in 20 ms steps, up to 50
        // times, until a drawable is set.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }
        // Once loaded, the page is sent a custom_event_onCoverImageViewLoad carrying the image's
        // width of 96.
        String loaded = shadowOf((WebView) page.getPageWebView().getInnerView()).getLastEvaluatedJavascript();
        assertTrue(loaded, loaded.contains("custom_event_onCoverImageViewLoad") && loaded.contains("\"width\":96"));

        assertEquals("updateTextView:ok", (applet.page("updateTextView",
                "{\"viewId\":\"t1\"," + PLACE + ",\"label\":{\"content\":\"Bye\",\"fontSize\":16}}")));
        // The update changes the same TextView in place, so the reference taken earlier shows
        // "Bye".
        assertEquals("Bye", text.getText().toString());

        assertEquals("removeTextView:ok", (applet.page("removeTextView", "{\"viewId\":\"t1\"}")));
        // After removal, no view with tag "t1" is left on the page.
        assertNull(page.findViewWithTag("t1"));
        // a cover that is not there, or a parent that is not there, fails
        assertEquals("removeTextView:fail", (applet.page("removeTextView", "{\"viewId\":\"t1\"}")));
        // The parent "t1" was removed above, so this insert has nowhere to go.
        assertEquals("insertTextView:fail", (applet.page("insertTextView", "{\"viewId\":\"t2\",\"parentId\":\"t1\"}")));
    }
}
