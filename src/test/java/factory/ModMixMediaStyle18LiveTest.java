/*
 * Opens the mixmedia18 live screen on channel 81 and checks two playback routes. The player is the
 * first child of the video container; the test waits until it has a URL and expects the stream for
 * 81. It then clicks the second channel row and waits for a started service. That service must be
 * AudioService with state "play" and the stream for 82.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModMixMediaStyle18LiveActivity;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModMixMediaStyle18LiveTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A television channel plays what is on air in the player; a radio channel goes to the audio service. */
    @Test
    public void televisionPlaysInPlayerRadioInAudioService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The id query parameter selects the channel shown first.
        assertTrue(Go2Util.goTo(app, "", "mixmedia18/ModMixMediaStyle18Live?id=81", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixMediaStyle18LiveActivity activity = Robolectric.buildActivity(ModMixMediaStyle18LiveActivity.class, intent).setup().visible().get();
        // The player is taken once; later checks read its URL through this same object.
        VideoPlayerBase player = (VideoPlayerBase) ((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0);
        // getVideoUrl stays null until the channel's data arrives. At most 60 settle rounds.
        for (int i = 0; i < 60 && player.getVideoUrl() == null; i++) Views.settle(1);
        assertEquals("http://127.0.0.1:18080/media/live81.m3u8", player.getVideoUrl());

        RecyclerView channels = activity.findViewById(R.id.channel_recycler);
        channels.getChildAt(1).performClick();
        Intent service = null;
        // getNextStartedService removes the intent it returns, so the first service started after
        // the click is returned once and the loop ends.
        for (int i = 0; i < 60 && service == null; i++) {
            Views.settle(1);
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        // The component's class name tells which service was started.
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        assertEquals("play", service.getStringExtra("state"));
        assertEquals("http://127.0.0.1:18080/media/live82.m3u8", service.getStringExtra("url"));
    }
}
