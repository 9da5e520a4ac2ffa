/*
 * Exercises the push receiver in two ways. The first sends a real broadcast of the
 * notification-opened action, which reaches the receiver declared in the manifest. The second
 * calls onReceive directly for a pass-through message. That second test flips the static
 * Base.isForeground flag, which decides whether the message is forwarded inside the app.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.gov.DetailActivity;
import com.ralnevex.sbwh.receiver.JpushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /** JPush's "opened" broadcast of a government-affairs push reaches the manifest's JpushReceiver, which opens gov DetailActivity with the item's id. */
    @Test
    public void openedGovernmentPushOpensItsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // The package and a category equal to the package name are set so that the broadcast
        // matches the manifest's receiver. In the extra JSON, type "1" selects the government
        // detail, and oid becomes its id.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"oid\":\"501\"}"));
        // Robolectric delivers broadcasts on the main looper, so the looper is run before looking
        // for the started activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", opened.getStringExtra("id"));
    }

    /** A pass-through message is forwarded in the app only while one of its screens is in front. */
    @Test
    public void messageInTheBackgroundIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static and shared, so it is set explicitly before each call rather than left
        // to whatever an earlier test set.
        Base.isForeground = false;
        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "停电通知").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // No activity and no broadcast: in the background the message is dropped entirely.
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());

        Base.isForeground = true;
        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "停电通知").putExtra(JPushInterface.EXTRA_EXTRA, "{\"a\":1}"));
        // The forwarded broadcast uses the app's own action and copies the push's extra JSON
        // unchanged into "extras".
        Intent forwarded = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION", forwarded.getAction());
        assertEquals("{\"a\":1}", forwarded.getStringExtra("extras"));
    }
}
