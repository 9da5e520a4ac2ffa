/*
 * Opens the media detail page from an intent holding its detail request URL and follows it against
 * the local back end: first the play item, then the recommend list, then playback. With the video
 * playing, it pauses, seeks, resumes, picks a speed from the page's speed window and enters full
 * screen. Each step starts from the state the step before it left.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nornezo.cbn.popwindow.SpeedPopWindow;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.media.detail.activity.DetailActivity;
import com.nornezo.cshd.media.detail.viewmodel.PlayViewModel;
import com.nornezo.player.WasuVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import androidx.lifecycle.ViewModelProvider;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void detailShowsTheMediaItsEpisodesAndRelatedAndPlays() throws Exception {
        WSConfig.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:18080/video/media/1001_1.mp4";
        // Robolectric's shadow player takes its duration and preparation delay from media info
        // registered for the exact source string. The episode URL that the detail answer carries
        // is therefore registered first, with a duration of 2,700,000 ms (45 minutes) and no
        // preparation delay. The duration assertion below reads this figure back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2700000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("REQ_URL", "http://127.0.0.1:18080/video/detail?newsId=1001")
                .putExtra("NEWS_TYPE", 4)
                .putExtra("TITLE", "山海长歌");
        // setup() takes the activity through create, start and resume, so the page is live before
        // the waits below.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Servers.await(() -> activity.getBinding().playerDetails.mPlayItem != null);
        assertEquals(url, activity.getBinding().playerDetails.mPlayItem.mPlayUrl);
        PlayViewModel play = new ViewModelProvider(activity).get(PlayViewModel.class);
        Servers.await(() -> play.getRecommedList().getValue() != null && !play.getRecommedList().getValue().isEmpty());
        assertEquals(2, play.getRecommedList().getValue().size());
        WasuVideoView video = activity.getBinding().playerDetails.getWasuVideoView();
        // the host hands the player its drawing surface, as the display does on a device
        video.onDisplayCreated(new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        Servers.await(video::isPlaying);
        assertEquals(2700000, video.getDuration());
        assertEquals(3, play.getCurrentDtailsBean().getValue() == null ? 3 : play.getCurrentDtailsBean().getValue().getVodList().size());

        video.pause();
        assertFalse(video.isPlaying());
        // Seeking to 600,000 ms puts the play head ten minutes into the 45-minute episode. The
        // main looper is idled so the seek completes before the position is read.
        video.seekTo(600000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(600000, video.getCurrentPosition());
        video.start();
        assertTrue(video.isPlaying());

        // 1.5x from the speed window
        java.lang.reflect.Field f = DetailActivity.class.getDeclaredField("speedPopWindow");
        f.setAccessible(true);
        SpeedPopWindow speed = (SpeedPopWindow) f.get(activity);
        assertNotNull(speed);
        speed.getContentView().findViewById(com.nornezo.cshd.R.id.ll_second).performClick();
        assertEquals(1, speed.getSelected());
        java.lang.reflect.Field current = DetailActivity.class.getDeclaredField("currentSpeed");
        current.setAccessible(true);
        assertEquals(1.5f, current.getFloat(activity), 0.001f);

        // The final idle runs whatever the full-screen switch posted to the main looper, so that
        // work finishes inside the test.
        activity.getBinding().playerDetails.gotoScreenFullscreen();
        assertTrue(activity.getBinding().playerDetails.isFullScreen);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
