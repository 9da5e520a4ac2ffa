/*
 * Calls the camera module through an opened applet and answers its scope dialog, and separately
 * checks that a cancelled permission dialog grants nothing.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.modules.permission.PermissionRequest;
import com.syvonix.lib.applet.modules.permission.PermissionRequestKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The camera's takePhoto, once the camera scope is allowed, fails on a host without a camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {

    @Test
    public void takePhotoFailsWithoutACamera() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // The OS camera permission is granted up front, so the only prompt left is the applet's
        // own scope dialog.
        shadowOf(applet.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] answer = applet.send("cameraContextInvoke", "{\"cname\":\"takePhoto\",\"webviewId\":1,\"data\":{\"quality\":\"high\"}}");
        AppletCalls.idle();
        // The latest dialog is the scope prompt; pressing its allow button lets takePhoto go on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        AppletCalls.idle();

        // Even with the scope allowed, the call answers with "cameraContextInvoke:fail".
        assertEquals("cameraContextInvoke:fail", new JSONObject(answer[0]).getString("errMsg"));
    }

    @Test
    public void aCancelledPermissionDialogGrantsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        boolean[] granted = {false};
        // The granted callback only flips this flag, so the flag shows whether it ever ran.
        PermissionRequestKt.askForPermissions(activity, Manifest.permission.CAMERA)
                .onGranted(() -> { granted[0] = true; return kotlin.Unit.INSTANCE; }).start();
        // the system answers a cancelled dialog with empty arrays
        PermissionRequest.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // An empty result must not count as a grant.
        assertFalse(granted[0]);
    }
}
