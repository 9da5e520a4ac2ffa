/*
 * Follows Flutter's checkPermission for the camera through the app's tip dialog and the library's
 * transparent activity. askCamera calls the handler, taps the tip's agree button and builds the
 * UtilsTransActivity that was started. answer then delivers a permission result to that activity,
 * as the system screen would. The first round denies and expects false; the second grants and
 * expects true, appended after the false. No answer may arrive while the permission screen is
 * still pending.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.zenbefen.android.mod_flutter.FlutterMethodCallHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Flutter's checkPermission camera: answered only once the user has answered the system's permission screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {
    /**
     * Every reply in arrival order: a success value, an error code, or a not-implemented marker.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity current;

    @Test
    public void cameraIsAnsweredFalseAfterDenyAndTrueAfterAgreeAndAllow() {
        // the host starts the app's startup provider (FlutterBoost tracks the current activity), then a screen
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // A foreground activity must exist before the call, because the tip dialog needs a window
        // to show in.
        current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UtilsTransActivity asking = askCamera();
        assertTrue("no answer while the permission screen is up", answers.isEmpty());
        answer(asking, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList(false), answers);

        asking = askCamera();
        // The permission is also granted in the shadow application, so a later check of the camera
        // permission sees it as held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(asking, PackageManager.PERMISSION_GRANTED);
        assertEquals(java.util.Arrays.asList(false, true), answers);
        // The transparent activity finishes once it has passed the result on.
        assertTrue(asking.isFinishing());
    }

    /** checkPermission from Flutter, then 同意 on the app's tip: the library's transparent activity asks the system. */
    private UtilsTransActivity askCamera() {
        // The handler is called directly, not through a channel, so the reply arrives through the
        // given Result only.
        new FlutterMethodCallHandler().checkPermission(new MethodCall("checkPermission", Collections.singletonMap("permission_key", "camera")),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { answers.add(result); }
                    @Override public void error(String code, String message, Object details) { answers.add(code); }
                    @Override public void notImplemented() { answers.add("not implemented"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The result of tap is ignored; if no agree button was found, nothing is started and the
        // next assertion fails.
        tap(tip.getWindow().getDecorView(), "同意");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UtilsTransActivity.class, started).setup().get();
    }

    /** The system's permission screen answers the activity that asked. */
    private void answer(Activity asking, int result) {
        // Takes the request the transparent activity started and checks that it is the system
        // permission request.
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        // Delivering RESULT_OK with the requested names and the result codes in matching order
        // imitates the system's answer.
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: it clicks the first TextView whose text matches and returns the click's result,
     * false if none matches.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
