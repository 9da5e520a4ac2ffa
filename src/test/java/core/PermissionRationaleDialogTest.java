/*
 * Runs CommonMethods' image storage request, a suspend call, from Java by passing a hand-made
 * Continuation whose resumeWith stores the result. The request goes through a permission library
 * that starts its own transparent activity. The test builds that activity from the started intent,
 * checks the rationale AlertDialog's message and agrees. It then answers the system permission
 * request with a grant and expects the continuation to receive true.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** Asking for image storage first explains why (PermissionRationaleDialog); agreeing makes the system request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleDialogTest {
    @Test
    public void agreeingToTheRationaleRequestsStorageAndAnswersGranted() {
        // Runs androidx.startup's initializers as the manifest's provider would, so the app's
        // initializers have run before the request.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Brings up a resumed activity before requesting, the state a running app would be in.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // A one-element array lets the anonymous Continuation write its result into a local.
        final Object[] answer = new Object[1];
        CommonMethods.Companion.requestImageStoragePermission(new Continuation<Boolean>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            // For a success, Kotlin hands Java the bare value here rather than a wrapper, so a
            // grant arrives as Boolean.TRUE.
            @Override public void resumeWith(Object result) { answer[0] = result; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the permission library asks from its own transparent activity, which shows the rationale
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity asking = Robolectric.buildActivity(com.blankj.utilcode.util.UtilsTransActivity.class, started).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要获取存储权限，以便读取和保存图片、文件",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Grants the permission on the shadow application before agreeing, so checks made after
        // the system request see it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing launches the system permission request as an activity for result, and its names
        // extra must list only READ_MEDIA_IMAGES.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                request.intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Returns a result in the system's own format, parallel arrays of names and results, with
        // the permission granted.
        shadowOf(asking).receiveResult(request.intent, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_MEDIA_IMAGES})
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, answer[0]);
    }
}
