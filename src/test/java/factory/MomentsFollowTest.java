/*
 * Runs a follow round trip on user 21's home page, signed in with a token. It clicks follow and
 * waits for the followed label. It then fetches the fans list straight from the server over HTTP
 * and looks for the member. A second click must bring back the unfollowed label. Every step waits
 * with Servers.await for the UI text to change, because the text changes only after the server
 * answers.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.factory.ModMomentsStyle2HomepageActivity;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;

/** A member follows a user from the user's home page, finds themself among the user's fans, and stops following. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFollowTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Clears the static token, so later tests start signed out.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void followShowsInTheFansListAndUnfollowUndoesIt() {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("user_id", "21");
        // Go2Util.join builds the module/page link, and the user_id extra chooses whose home page
        // opens.
        Go2Util.goTo(app, Go2Util.join("moments2", "ModMomentsStyle2Homepage", null), "", "", extras);
        ModMomentsStyle2HomepageActivity home = Robolectric.buildActivity(ModMomentsStyle2HomepageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView follow = home.findViewById(R.id.txt_user_subscribe);
        TextView name = home.findViewById(R.id.txt_user_name);
        // A non-empty user name shows the profile has loaded before the follow tap.
        Servers.await(() -> name.getText().length() > 0);
        follow.performClick();
        Servers.await(() -> "已关注".contentEquals(follow.getText()));

        // Builds the fans URL from the module's "api" config entry under "momentsFansList" and
        // appends user_id with "&". This relies on the configured URL already carrying a query
        // string.
        String fans = com.zenbefen.android.factory.util.ConfigureUtils.getUrl(com.zenbefen.android.factory.util.ConfigureUtils.toMap(
                com.zenbefen.android.factory.util.ConfigureUtils.getModuleData("moments2").get("api")), "momentsFansList") + "&user_id=21";
        // After the follow, the member's name must appear in the raw response body.
        assertEquals(true, read(fans).contains("张三"));

        // Lets one second of main-looper time pass between the follow and unfollow taps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        follow.performClick();
        Servers.await(() -> "+ 关注".contentEquals(follow.getText()));
    }

    /**
     * Reads the whole response as UTF-8. An IOException is rethrown as AssertionError, so a
     * network failure fails the test and the caller needs no throws clause.
     */
    private static String read(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
