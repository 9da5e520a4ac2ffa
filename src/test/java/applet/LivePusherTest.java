/*
 * Opens an applet at its index page and asks the page bridge to show and then remove the live
 * pusher view p1. The host supplies no live-pusher component, so both answers must contain the
 * fail errMsg.
 */
package applet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A page's live pusher: the host gives no live-pusher component, so showing one fails as the container says. */
@RunWith(RobolectricTestRunner.class)
public class LivePusherTest {

    /**
     * A JSON fragment spliced into the request text, not valid JSON on its own.
     */
    private static final String STYLE = "\"style\":{\"width\":200,\"height\":120,\"top\":10,\"left\":0}";

    private static AppletCalls page() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        return applet;
    }

    @Test
    public void livePusherOfAHostWithoutOneFails() throws Exception {
        AppletCalls applet = page();
        String answer = applet.page("showLivePusher", "{\"nativeViewId\":\"p1\",\"type\":\"live-pusher\"," + STYLE + ",\"params\":{}}");
        // Only the fail prefix is checked, so any failure reason passes.
        assertTrue(answer, answer.contains("showLivePusher:fail"));
        answer = applet.page("removeLivePusher", "{\"nativeViewId\":\"p1\"}");
        assertTrue(answer, answer.contains("removeLivePusher:fail"));
    }
}
