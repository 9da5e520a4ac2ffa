package applet11;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.Button;

import com.syvonix.lib.applet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import applet5.AppletCalls;

/** The camera's takePhoto, once the camera scope is allowed, fails on a host without a camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {

    @Test
    public void takePhotoFailsWithoutACamera() throws Exception {
        AppletCalls applet = AppletCalls.open();
        shadowOf(applet.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] answer = applet.send("cameraContextInvoke", "{\"cname\":\"takePhoto\",\"webviewId\":1,\"data\":{\"quality\":\"high\"}}");
        AppletCalls.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        AppletCalls.idle();

        assertEquals("cameraContextInvoke:fail", new JSONObject(answer[0]).getString("errMsg"));
    }
}
