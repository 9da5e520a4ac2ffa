/*
 * Checks that a refused overlay permission is remembered. The test starts the app's initializers
 * and a Flutter host activity, then sends playAudio with floatWindowType "show" as Dart would on
 * the native channel. That call raises a permission dialog; pressing its negative button sets
 * AudioPlayer.INSTANCE's refused flag. A second identical call must leave the same dialog as the
 * latest one, so no new dialog was shown.
 */
package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayer;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AudioFloatPermissionTest {

    /**
     * Dispatches the call through FlutterBoost's engine as if from Dart, then idles the main
     * looper so that a posted dialog appears. A handler error is turned into an AssertionError so
     * that it fails the test.
     */
    private static void playAudio(String floatWindowType) {
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("flutter.io/native_channel_method",
                new MethodCall("playAudio", Collections.singletonMap("floatWindowType", floatWindowType)), new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { throw new AssertionError(message); }
                    @Override public void notImplemented() { }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flutter asks to show the audio float without the overlay permission: refusing the dialog is remembered, so it is not asked again. */
    @Test
    public void refusedFloatPermissionIsNotAskedAgain() {
        // The startup provider must run first so its initializers set up the FlutterBoost engine
        // that playAudio dispatches through; the activity provides a window for the dialog.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        Robolectric.buildActivity(HogeFlutterActivity.class).setup();

        playAudio("show");
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(asked);
        // The negative button stands for refusing the permission.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.INSTANCE.isFloatRefused());

        playAudio("show");
        // assertSame compares identity, so a second, newly shown dialog would fail even if it
        // looked the same.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
