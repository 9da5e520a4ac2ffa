/*
 * Checks that while the push screen is resumed, a broadcast of the received-message action shows
 * its message extra as a toast. The expected text puts the message after a label and ends it with
 * a newline.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnevex.common.network.push.PushAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void receivedPushMessageIsShownWhileTheScreenIsOpen() {
        PushAvtivity activity = Robolectric.buildActivity(PushAvtivity.class).setup().get();
        assertTrue(PushAvtivity.isResumed);
        activity.sendBroadcast(new Intent("com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION").putExtra("message", "停水通知"));
        // Idling the main looper delivers the broadcast to the screen's receiver before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("message : 停水通知\n", ShadowToast.getTextOfLatestToast());
    }
}
