/*
 * Checks how a notification-opened broadcast is routed, using a type and an oid in its extra JSON.
 * Type 1 opens the government detail screen, which then loads its title from the server. Type 2
 * opens the player with the stream URL and the alert text. Both broadcasts go to the application,
 * and each started intent is taken from the application's shadow after the main looper is idled.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.gov.DetailActivity;
import com.ralnevex.sbwh.video.PlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class PushOpenedTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void anOpenedNotificationOpensTheGovernmentItemOrTheVideoItNames() {
        Application app = RuntimeEnvironment.getApplication();
        // Type 1 with oid 501. The detail screen built from the started intent fills its title
        // from the server, so the check waits for non-empty text.
        app.sendBroadcast(opened("{\"type\":\"1\",\"oid\":\"501\"}", "元旦假期安排"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent gov = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), gov.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, gov).setup().get();
        TextView title = detail.findViewById(R.id.gov_detail_title_tv);
        Servers.await(() -> title.getText().length() > 0);
        assertEquals("市政务服务中心元旦假期安排", title.getText().toString());

        app.sendBroadcast(opened("{\"type\":\"2\",\"oid\":\"4101\",\"url\":\"127.0.0.1:18080/e/live/video/4101.mp4\"}", "长江大桥夜景延时"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/e/live/video/4101.mp4", video.getStringExtra("itemLocation"));
        assertEquals("长江大桥夜景延时", video.getStringExtra("name"));
    }

    /**
     * Builds the opened action with the JSON as EXTRA_EXTRA and the notification text as
     * EXTRA_ALERT.
     */
    private static Intent opened(String extra, String alert) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_ALERT, alert);
    }
}
