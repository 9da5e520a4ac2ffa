/*
 * Opens a private chat through a Go2Util route and checks its title before and after the member's
 * profile is fetched. With no chat service, the screen first shows the raw target id and an
 * unavailable notice. Meanwhile the member's details arrive from the stub into
 * RongUserInfoManager's cache. A second launch then takes its title from the cached name.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.CompRongCloudChatActivity;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompRongCloudChatTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView that is shown, so
     * hidden labels never count.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Idles the main looper first so that posted layout and text updates are applied before the
     * texts are read.
     */
    private static List<String> shown(CompRongCloudChatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static CompRongCloudChatActivity open(Application app) {
        assertTrue(Go2Util.goTo(app, "", "chat/CompRongCloudChat?targetId=u7&conversationType=1", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CompRongCloudChatActivity.class, intent).setup().get();
    }

    @Test
    public void aPrivateChatIsTitledByTheMemberOnceTheMemberIsFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompRongCloudChatActivity first = open(app);
        assertTrue(shown(first).contains("u7"));
        assertTrue(shown(first).contains("聊天服务不可用"));
        UserInfo fetched = null;
        // Polls up to 100 times, with 50 ms of looper time and 30 ms of real time per pass, until
        // the cache holds u7.
        for (int i = 0; i < 100 && fetched == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            fetched = RongUserInfoManager.getInstance().getUserInfo("u7");
            Thread.sleep(30);
        }
        assertEquals("小五", fetched.getName());
        assertTrue(shown(open(app)).contains("小五"));
    }
}
