/*
 * Drives the floating audio player the way Flutter's channel does. ReflectHmasAudioPlayer receives
 * setPlayData with a one-track list, an index and a channel, which starts the shared AudioPlayer.
 * It then receives setAudioFloatWindowType with show, which adds an AudioFloatLayout to the window
 * manager. The test finds that layout through Robolectric's window-manager shadow, taps pause and
 * close, and checks the play states and the layout's removal. tearDown releases the player and
 * removes the float after every test.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.floatview.AudioFloatLayout;
import com.zenbefen.android.lib_architecture.reflect.audio.ReflectHmasAudioPlayer;
import com.zenbefen.android.lib_architecture.startup.UtilsInitializer;
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audiofloat.FloatAudioPlayer;
import app.audiofloat.FloatViewManager;

/**
 * The Flutter audio channel's play data starts the shared player; "show" puts the floating player
 * over the screen with the track's title, and its close button stops playback and takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAudioPlayerTest {

    /**
     * A channel result that discards answers; the test checks the player's state, not what the
     * calls return.
     */
    private static final MethodChannel.Result IGNORE = new MethodChannel.Result() {
        @Override public void success(Object result) { }
        @Override public void error(String code, String message, Object details) { }
        @Override public void notImplemented() { }
    };

    @After
    public void tearDown() {
        // Guarded by isInitialized so teardown does not touch a player that was never set up.
        if (AudioPlayer.isInitialized()) {
            AudioPlayer.getPlayer().release();
        }
        FloatViewManager.INSTANCE.removeFloat();
    }

    @Test
    public void playDataPlaysAndTheFloatShowsAndCloses() {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = "http://127.0.0.1:18080/audio/one.m3u8";
        // Registers the URL with ShadowMediaPlayer as a 90,000 ms track with no preparation delay,
        // so the media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplicationContext(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(90_000, 0));
        // Grants overlay permission so the float window can be added.
        ShadowSettings.setCanDrawOverlays(true);

        Map<String, Object> track = new HashMap<>();
        track.put("id", "a1");
        track.put("title", "早间新闻");
        track.put("m3u8", url);
        List<Object> playData = new ArrayList<>();
        playData.add(track);
        Map<String, Object> channel = new HashMap<>();
        channel.put("title", "城市之声");
        Map<String, Object> args = new HashMap<>();
        args.put("playData", playData);
        args.put("index", 0);
        args.put("channelData", channel);
        ReflectHmasAudioPlayer player = new ReflectHmasAudioPlayer();
        // setPlayData takes the track at index 0 along with the channel data; idling lets the
        // player start.
        player.setPlayData(new MethodCall("setPlayData", args), IGNORE);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AudioPlayer.getPlayer().isPlaying());
        // The player reports 1 while playing; after the pause it reports 2, and after the close 4.
        assertEquals(1, AudioPlayer.getPlayState());
        assertEquals("a1", AudioPlayer.getPlayer().currentAudio().getId());

        Map<String, Object> show = new HashMap<>();
        show.put("floatWindowType", "show");
        player.setAudioFloatWindowType(new MethodCall("setAudioFloatWindowType", show), IGNORE);
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        AudioFloatLayout layout = findFloat(wm);
        assertNotNull(layout);
        TextView title = layout.findViewById(R.id.float_title);
        assertEquals("正在播放：早间新闻", title.getText().toString());
        assertEquals("城市之声", ((TextView) layout.findViewById(R.id.float_channel_name)).getText().toString());

        // iv_control_view toggles playback, so one tap pauses the playing track.
        layout.findViewById(R.id.iv_control_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getPlayer().isPlaying());
        assertEquals(2, AudioPlayer.getPlayState());

        // image_action closes the float: playback stops, the normal layout is hidden and the view
        // leaves the window manager.
        layout.findViewById(R.id.image_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, AudioPlayer.getPlayer().getPlayState());
        assertEquals(View.GONE, layout.findViewById(R.id.ll_float_normal).getVisibility());
        assertEquals(null, findFloat(wm));
        // Also releases the float held by the activity's FloatAudioPlayer.
        FloatAudioPlayer.factory.get(activity).releaseFloat();
    }

    private static AudioFloatLayout findFloat(WindowManager wm) {
        // Scans the views the shadow window manager has added and returns the first
        // AudioFloatLayout, or null once it has been removed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof AudioFloatLayout) {
                return (AudioFloatLayout) v;
            }
        }
        return null;
    }
}
