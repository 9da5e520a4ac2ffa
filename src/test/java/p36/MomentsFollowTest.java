package p36;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModMomentsStyle2CareListActivity;
import com.zenbefen.android.factory.ModMomentsStyle2HomepageActivity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

/** A member follows a user from the user's home page, finds themself among the user's fans, and stops following. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFollowTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void followShowsInTheFansListAndUnfollowUndoesIt() {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("user_id", "21");
        Go2Util.goTo(app, Go2Util.join("moments2", "ModMomentsStyle2Homepage", null), "", "", extras);
        ModMomentsStyle2HomepageActivity home = Robolectric.buildActivity(ModMomentsStyle2HomepageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView follow = home.findViewById(R.id.txt_user_subscribe);
        TextView name = home.findViewById(R.id.txt_user_name);
        Servers.await(() -> name.getText().length() > 0);
        follow.performClick();
        Servers.await(() -> "已关注".contentEquals(follow.getText()));

        String fans = com.zenbefen.android.factory.util.ConfigureUtils.getUrl(com.zenbefen.android.factory.util.ConfigureUtils.toMap(
                com.zenbefen.android.factory.util.ConfigureUtils.getModuleData("moments2").get("api")), "momentsFansList") + "&user_id=21";
        assertEquals(true, read(fans).contains("张三"));

        follow.performClick();
        Servers.await(() -> "+ 关注".contentEquals(follow.getText()));
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String read(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
