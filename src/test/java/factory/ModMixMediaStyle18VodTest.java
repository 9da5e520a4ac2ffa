/*
 * Opens the mixmedia18 on-demand screen for column 61, with the id passed in the extras bundle
 * rather than the route. The test waits for at least three programmes, both in the adapter and as
 * attached rows, and checks that the player got the first programme's URL. Clicking the second row
 * must switch the player to the second programme's URL after a single idle of the main looper.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModMixMediaStyle18VodActivity;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModMixMediaStyle18VodTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A column's programmes open as the column list opens them: the first plays, a tapped one plays next. */
    @Test
    public void playsFirstProgrammeThenTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("id", "61");
        // join builds the route from the module sign and class name with no query map, so the
        // column id travels only in extras.
        assertTrue(Go2Util.goTo(app, Go2Util.join("mixmedia18", "ModMixMediaStyle18Vod", null), "", "", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixMediaStyle18VodActivity activity = Robolectric.buildActivity(ModMixMediaStyle18VodActivity.class, intent).setup().visible().get();
        SmartRecyclerViewLayout list = activity.findViewById(R.id.program_recycler);
        RecyclerView recycler = list.getRecyclerView();
        // Both counts are required because the adapter can hold items before rows are attached,
        // and getChildAt(1) below needs an attached row.
        for (int i = 0; i < 100 && (recycler.getAdapter().getItemCount() < 3 || recycler.getChildCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The player is the first child of the video container, read only after the list has
        // loaded.
        VideoPlayerBase player = (VideoPlayerBase) ((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/media/vod7001.mp4", player.getVideoUrl());

        recycler.getChildAt(1).performClick();
        // Only one idle and no sleep, so the switch must happen from data that is already loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/media/vod7002.mp4", player.getVideoUrl());
    }
}
