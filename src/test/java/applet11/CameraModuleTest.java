package applet11;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.Button;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.model.Event;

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
        String[] answer = new String[1];
        applet.apis.callAsync(new Event("cameraContextInvoke", "{\"cname\":\"takePhoto\",\"webviewId\":1,\"data\":{\"quality\":\"high\"}}", "1"), new IJSBridge() {
            @Override public void publishHandler(String e, String p, String v) { }
            @Override public void invokeHandler(String e, String p, String v) { }
            @Override public void dispatchWithCallback(String e, String d, String id) { }
            @Override public String invokeSyncEvent(String e, String d) { return ""; }
            @Override public void invokeCallbackHandler(String id, String result) { answer[0] = result; }
        });
        AppletCalls.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        AppletCalls.idle();

        assertEquals("cameraContextInvoke:fail", new JSONObject(answer[0]).getString("errMsg"));
    }
}
