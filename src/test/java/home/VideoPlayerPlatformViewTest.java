/*
 * Tests the native video player that Flutter pages embed as a platform view of type
 * "hmas_native_video_player", and the method channel of the same name. Each test first creates the
 * androidx startup provider, which brings up the FlutterBoost engine, then builds a
 * HogeFlutterActivity page to host the view. The first test creates a view and reads the player's
 * state over the channel. The second disposes the view and checks that the player and the page's
 * "lifecycles" list are cleared. The third sends a series of channel methods and records the reply
 * to each.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.lib_hogeview.view.player.HgVideoPlayer;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import video.player.AdShowRecorder;

/**
 * Robolectric uses BaseApplication as the application object for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoPlayerPlatformViewTest {

    /** A Flutter page asks the started engine for the native player: HogeFlutterPlugin's factory builds it over its poster, and the player channel reports on it. */
    @Test
    public void flutterCreatesThePlayerAndAsksForItsData() throws Exception {
        // Creating the provider as Android would runs the startup initializers, and it must come
        // before FlutterBoost's engine is read on the next line.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        HogeFlutterActivity page = Robolectric.buildActivity(HogeFlutterActivity.class).setup().get();

        // Creation arguments as a Flutter page would send them: a local video URL, a title, an
        // empty picUrl and an empty moreLink map.
        Map<String, Object> args = new HashMap<>();
        args.put("sourceUrl", "http://127.0.0.1:18080/video/1.mp4");
        args.put("title", "Evening news");
        args.put("picUrl", "");
        args.put("moreLink", new HashMap<String, Object>());
        // The registry finds the factory registered under this view type and builds the view with
        // id 7 inside the page.
        PlatformView view = engine.getPlatformViewRegistry().create("hmas_native_video_player",
                page, 7, args);
        // Runs work posted to the main looper during creation before the view is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = (FrameLayout) view.getView();
        // The view's root is a FrameLayout that takes the platform view id as its own id.
        assertEquals(7, container.getId());
        assertEquals(2, container.getChildCount());
        HgVideoPlayer player = (HgVideoPlayer) container.getChildAt(1);
        // The player created for this view is also the one AdShowRecorder.instance holds.
        assertSame(player, AdShowRecorder.instance.getPlayer());

        // A one-slot array lets the anonymous Result store the reply; the reply is read right
        // after dispatch, so the answer must arrive synchronously.
        final Object[] reply = new Object[1];
        // A call with no arguments on the player channel, sent as if from Dart.
        engine.getDartExecutor().dispatchFromDart("hmas_native_video_player", new MethodCall("fvideoPlayerData", null),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // Error and notImplemented store plain strings, so either one makes this JSON parse throw
        // and the test fail.
        JSONObject data = new JSONObject((String) reply[0]);
        // The player has not started, so isPlay is "0"; totalTime only has to be present.
        assertEquals("0", data.getString("isPlay"));
        assertTrue(data.has("totalTime"));
    }

    /** The page drops the player's view: its video is released and the page stops telling it of its lifecycle. */
    @Test
    public void disposingTheViewReleasesItsPlayer() throws Exception {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        HogeFlutterActivity page = Robolectric.buildActivity(HogeFlutterActivity.class).setup().get();
        // Only sourceUrl and moreLink are given here; title and picUrl are left out.
        Map<String, Object> args = new HashMap<>();
        args.put("sourceUrl", "http://127.0.0.1:18080/video/1.mp4");
        args.put("moreLink", new HashMap<String, Object>());
        PlatformView view = FlutterBoost.instance().getEngine().getPlatformViewRegistry()
                .create("hmas_native_video_player", page, 8, args);
        HgVideoPlayer player = (HgVideoPlayer) ((FrameLayout) view.getView()).getChildAt(1);
        // The page's private "lifecycles" list is read by reflection; creating the view adds one
        // entry to it.
        java.lang.reflect.Field lifecycles = HogeFlutterActivity.class.getDeclaredField("lifecycles");
        lifecycles.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) lifecycles.get(page)).size());

        // Disposing the view empties the player's videoViewLayout and removes the page's entry.
        view.dispose();
        assertEquals(0, player.videoViewLayout.getChildCount());
        assertEquals(0, ((java.util.List<?>) lifecycles.get(page)).size());
    }

    /** Flutter changes, pauses, plays and closes the player, and calls a method it lacks: each call is answered. */
    @Test
    public void everyPlayerCallIsAnswered() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // A page is set up before dispatching, but the test keeps no reference to it.
        Robolectric.buildActivity(HogeFlutterActivity.class).setup();
        // The last name is expected to be unhandled and to get notImplemented.
        String[] methods = {"fvideoPlayerChange", "fvideoPlayerPause", "fvideoPlayerPlay", "fvideoPlayerClose", "fvideoPlayerSpeed"};
        StringBuilder replies = new StringBuilder();
        // Each method is sent with the same sourceUrl argument, in array order.
        for (String method : methods) {
            engine.getDartExecutor().dispatchFromDart("hmas_native_video_player",
                    new MethodCall(method, Collections.singletonMap("sourceUrl", "http://127.0.0.1:18080/video/1.mp4")),
                    new MethodChannel.Result() {
                        // Appending per reply means a missing or repeated answer, or one out of
                        // order, changes the string checked below.
                        @Override public void success(Object result) { replies.append(method).append(" ok;"); }
                        @Override public void error(String code, String message, Object details) { replies.append(method).append(" error;"); }
                        @Override public void notImplemented() { replies.append(method).append(" notImplemented;"); }
                    });
        }
        assertEquals("fvideoPlayerChange ok;fvideoPlayerPause ok;fvideoPlayerPlay ok;fvideoPlayerClose ok;"
                + "fvideoPlayerSpeed notImplemented;", replies.toString());
    }
}
