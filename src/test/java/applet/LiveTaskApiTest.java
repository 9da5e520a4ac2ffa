/*
 * Sends invokeLivePlayerTask for player l1 and expects the call to get no answer at all.
 */
package applet;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The service's live player task reaches the current page's live players; the host gives no live-player component,
 * so the page holds none and the task is dropped unanswered, as the container does.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTaskApiTest {

    @Test
    public void livePlayerTaskOfAHostWithoutLivePlayerGoesUnanswered() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // an event no handler answers would fail with "not supported"
        assertNull(applet.call("invokeLivePlayerTask", "{\"nativeViewId\":\"l1\",\"eventName\":\"livePlayerPlay\",\"data\":{}}"));
    }
}
