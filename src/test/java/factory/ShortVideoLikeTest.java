/*
 * Opens the short-video detail page for video 702 in column 62, signed in. It taps like twice and
 * checks that the shown praise count rises by one and then returns to its first value. The like
 * button is found only after the detail content loads, so the test polls layout for it. The result
 * of each tap is awaited on the count text.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.ModShortVideoStyle4DetailActivity;
import com.zenbefen.android.factory.modshortvideostyle4.R;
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
import support.Views;

/** A signed-in member likes a short video; a second tap takes the like back. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoLikeTest {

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
    public void aLikeCountsAndASecondTapTakesItBack() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("id", "702");
        extras.putString("column_id", "62");
        // The first argument is empty and the module/page link goes second; the extras choose the
        // video and column.
        Go2Util.goTo(app, "", Go2Util.join("shortvideo4", "ModShortVideoStyle4Detail", null), "", extras);
        ModShortVideoStyle4DetailActivity detail = Robolectric.buildActivity(ModShortVideoStyle4DetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View like = null;
        // Polls up to 200 rounds with 30 ms sleeps, about 6 s in all, re-laying out each round.
        for (int i = 0; i < 200 && like == null; i++) {
            Views.layout(detail.getWindow().getDecorView());
            like = detail.getWindow().getDecorView().findViewById(R.id.short_video4_like_btn);
            Thread.sleep(30);
        }
        assertNotNull(like);
        TextView count = detail.getWindow().getDecorView().findViewById(R.id.short_video4_praise_num_tv);
        // The text is trimmed before parsing; text that is not a number throws
        // NumberFormatException and fails the test.
        int before = Integer.parseInt(count.getText().toString().trim());
        like.performClick();
        Servers.await(() -> count.getText().toString().trim().equals(String.valueOf(before + 1)));
        // Waits 900 ms of real time between the like tap and the second tap.
        Thread.sleep(900);
        like.performClick();
        Servers.await(() -> count.getText().toString().trim().equals(String.valueOf(before)));
    }
}
