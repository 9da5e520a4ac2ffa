/*
 * Exercises the audio and video player widgets with Robolectric's ShadowMediaPlayer. Each media
 * URL is registered with a duration before any player opens it, so the shadow knows what each
 * source holds. The display surface is handed over by calling onDisplayCreated with a
 * SurfaceTexture-backed Surface, and Servers.await polls until playback starts. The tests cover
 * the audio view's play toggle and its kept duration text, a playing player taking a new item, the
 * order of audio focus calls when an item is reopened, and drawing a view measured with no height.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornezo.cbn.ui.widget.AudioPlayerView;
import com.nornezo.cbn.video.WasuStandardVideoPlayer;
import com.nornezo.player.WasuVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerViewTest {

    @Test
    public void theButtonTogglesPlayAndAnEmptyDurationKeepsTheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerView player = new AudioPlayerView(activity);
        activity.setContentView(player);
        player.setDuration("03:25");
        // An empty duration is ignored, so the 03:25 from the call before stays on screen.
        player.setDuration("");
        assertEquals("03:25", player.getBinding().tvTime.getText().toString());

        // Each click flips the selected state: the first selects, the second clears.
        player.getBinding().ivPlayer.performClick();
        assertTrue(player.getBinding().ivPlayer.isSelected());
        player.getBinding().ivPlayer.performClick();
        assertFalse(player.getBinding().ivPlayer.isSelected());
    }

    /** The detail page's player, already the playing one, takes the next episode: set up, then started, it plays it. */
    @Test
    public void thePlayingPlayerPlaysTheItemItIsSetUpWith() {
        String first = "http://127.0.0.1:18080/video/media/1002_1.mp4";
        String next = "http://127.0.0.1:18080/video/media/1002_2.mp4";
        // MediaInfo(2700000, 0) gives the first source a 2,700,000 ms duration and no preparation
        // delay; the next gets 2,600,000 ms, which is how the duration check tells the two apart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(2700000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(2600000, 0));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WasuStandardVideoPlayer player = new WasuStandardVideoPlayer(page);
        page.setContentView(player);
        player.setUp(first, "城市之光 第1集");
        player.startVideo();
        WasuVideoView video = player.getWasuVideoView();
        // No real display exists, so the surface is given directly through the view's own
        // callback.
        video.onDisplayCreated(new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        support.Servers.await(video::isPlaying);

        // The same player is set up again while playing; the asserts check the new URL is what is
        // loaded.
        player.setUp(next, "城市之光 第2集");
        player.startVideo();
        support.Servers.await(video::isPlaying);
        assertEquals(next, player.mPlayItem.mPlayUrl);
        // 2600000 can only come from the second source's registered info.
        assertEquals(2600000, video.getDuration());
    }

    /** The view opening the next item while the last player is still there keeps the audio focus it asks for. */
    @Test
    public void theNextItemOpensWithTheAudioFocus() {
        String url = "http://127.0.0.1:18080/video/media/1002_1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2700000, 0));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WasuVideoView video = new WasuVideoView(page);
        StringBuilder focus = new StringBuilder();
        // records the order of the focus calls
        video.audioManager = new android.media.AudioManager(page) {
            @Override
            public int requestAudioFocus(OnAudioFocusChangeListener l, int streamType, int durationHint) {
                focus.append("request ");
                return AUDIOFOCUS_REQUEST_GRANTED;
            }

            @Override
            public int abandonAudioFocus(OnAudioFocusChangeListener l) {
                focus.append("abandon ");
                return AUDIOFOCUS_REQUEST_GRANTED;
            }
        };
        video.onDisplayCreated(new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        video.setVideoPath(com.nornezo.player.PlayItem.fromUrl(url));
        // The same item is opened twice; the expected string shows the second open abandons the
        // first focus and requests it again, ending with focus held.
        video.setVideoPath(com.nornezo.player.PlayItem.fromUrl(url));
        assertEquals("request abandon request ", focus.toString());
    }

    /** The playing mark of a live row, laid out in a scrolling list that gives it no height, draws without failing. */
    @Test
    public void thePlayingMarkDrawsInAListThatGivesItNoHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.nornezo.cbn.ui.widget.PlayTipView mark = new com.nornezo.cbn.ui.widget.PlayTipView(activity);
        // Width is exactly 48 and height UNSPECIFIED with size 0; the 48 by 11 bitmap still gives
        // the canvas some height.
        mark.measure(android.view.View.MeasureSpec.makeMeasureSpec(48, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        mark.layout(0, 0, mark.getMeasuredWidth(), mark.getMeasuredHeight());
        // No assertion follows: the test passes when draw throws nothing.
        mark.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(48, 11, android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
