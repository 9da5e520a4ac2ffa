/*
 * Follows a push through the app's own classes. GeituiIntentService turns a transmitted payload
 * into a broadcast to GeituiNotificationReceiver, the receiver posts a notification, and the
 * notification's content intent opens GetuiJumpActivity, which routes the outlink through
 * AppRouter. A second test calls the receiver directly with a picture URL that cannot load and
 * waits for the notification to appear anyway.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.zenbefen.android.comp_getuipush.GeituiIntentService;
import com.zenbefen.android.comp_getuipush.GeituiNotificationReceiver;
import com.zenbefen.android.comp_getuipush.GetuiJumpActivity;
import com.zenbefen.android.lib_base.base.BaseApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.router.AppRouter;
import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GetuiPushTest {

    /** A transmitted Getui message becomes a notification; tapping it opens GetuiJumpActivity, which opens the link and clears the notification. */
    @Test
    public void transmittedMessageNotifiesAndTapOpensTheLink() {
        // AppContext and MMKV are initialised by hand before the service is created and given a
        // message.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Companion.setAppContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        GeituiIntentService service = Robolectric.buildService(GeituiIntentService.class).create().get();
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setTaskId("t1");
        msg.setMessageId("m1");
        // Payload in the aps shape: title and alert become the notification's title and text, and
        // outlink is the route opened on tap.
        msg.setPayload("{\"aps\":{\"title\":\"停水通知\",\"alert\":\"明日检修\",\"outlink\":\"https://www.example.com/news/1\"}}".getBytes());
        service.onReceiveMessageData(app, msg);

        // Exactly one broadcast must be sent, addressed by explicit component to
        // GeituiNotificationReceiver.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        Intent toReceiver = broadcasts.get(0);
        assertEquals(GeituiNotificationReceiver.class.getName(), toReceiver.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // Android delivers it to the manifest's receiver

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("停水通知", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("明日检修", shadowOf(shown.get(0)).getContentText().toString());

        // The first saved intent of the notification's PendingIntent is what a tap would launch.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntents()[0];
        assertEquals(GetuiJumpActivity.class.getName(), tap.getComponent().getClassName());
        List<String> routed = new java.util.ArrayList<>();
        // Inserted at index 0, this interceptor records only routes on the example host; for those
        // it returns the result of add, which is true, and for any other route it returns false.
        AppRouter.INSTANCE.addInterceptor(0, (route, context, params) -> route.startsWith("https://www.example.com/") && routed.add(route));
        // Creating the activity with the tap intent is all the test does. After the looper drains,
        // the activity must have opened the link, cancelled the notification and be finishing.
        GetuiJumpActivity jump = Robolectric.buildActivity(GetuiJumpActivity.class, tap).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(jump.isFinishing());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals("https://www.example.com/news/1", routed.get(0));
    }

    /** A push whose picture cannot be loaded is still shown, without the picture. */
    @Test
    public void pushWhosePictureFailsToLoadIsStillShown() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The picture URL points at port 1 on the loopback address, where the load is expected to
        // fail; the extra key isEixstPic is used as it stands.
        Intent push = new Intent().putExtra("title", "停水通知").putExtra("isEixstPic", true)
                .putExtra("indexpic", "http://127.0.0.1:1/missing.png");
        new GeituiNotificationReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 100 rounds of a looper drain plus a 30 ms sleep, about 3 seconds, and stops
        // as soon as a notification is posted, because it is not posted at once.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
