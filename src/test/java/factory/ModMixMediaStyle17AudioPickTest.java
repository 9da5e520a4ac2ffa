/*
 * Opens the mixmedia17 audio picker, waits for the carousel title to fill, and checks both the
 * title and the stream URL last sent to a started service. It then clicks the second attached
 * slide and expects the title and the played URL to move to the next channel. Services are taken
 * from the Robolectric application's queue, so each check only sees services started since the
 * previous read.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModMixMediaStyle17AudioPickActivity;
import com.zenbefen.android.factory.modmixmediastyle17.R;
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
public class ModMixMediaStyle17AudioPickTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Drains every queued started-service intent and returns the url extra of the last one that
     * had one. Intents without a url are still consumed. Returns null when none carried a url.
     */
    private static String lastPlayedUrl(Application app) {
        String url = null;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getStringExtra("url") != null) url = service.getStringExtra("url");
        }
        return url;
    }

    /** The carousel plays the first radio channel; tapping the next slide centres it and plays that channel. */
    @Test
    public void tappingSlideCentresItAndPlaysItsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", "mixmedia17/ModMixMediaStyle17AudioPick", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixMediaStyle17AudioPickActivity activity = Robolectric.buildActivity(ModMixMediaStyle17AudioPickActivity.class, intent).setup().visible().get();
        TextView title = activity.findViewById(R.id.slide_channle_title);
        // The title view is looked up again each round because it may not exist before the
        // carousel is built. At most 60 rounds of Views.settle(1).
        for (int i = 0; i < 60 && (title == null || title.getText().length() == 0); i++) {
            Views.settle(1);
            title = activity.findViewById(R.id.slide_channle_title);
        }
        // Extra settling after the title appears gives playback time to start before the service
        // queue is read.
        Views.settle(3);
        assertEquals("江城交通广播", title.getText().toString());
        assertEquals("http://127.0.0.1:18080/media/live82.m3u8", lastPlayedUrl(app));

        RecyclerView slides = activity.findViewById(R.id.slide_layout);
        // Child 1 is the second attached slide, the one after the first channel.
        slides.getChildAt(1).performClick();
        Views.settle(3);
        assertEquals("江城音乐广播", title.getText().toString());
        assertEquals("http://127.0.0.1:18080/media/live83.m3u8", lastPlayedUrl(app));
    }
}
